package app.approve

import jp.co.cyvatro.auth.module.auth.view_controller.ApproveActivity
import jp.co.cyvatro.sbiauth.R

/** Runs when the requesting app's icon cannot be loaded: the default icon is shown. */
class ApproveIconLoadCallback(private val activity: ApproveActivity) : () -> Unit {
    override fun invoke() {
        activity.getBinding().logoIv.setImageResource(R.drawable.default_icon_big)
    }
}
