package app.approve

import jp.co.cyvatro.auth.module.auth.view_controller.ApproveActivity

/**
 * Runs when the dialog about a request that cannot be approved closes (shown when the request came
 * from a scanned code): the approve screen closes.
 */
class ApproveDialogCallback(private val activity: ApproveActivity) : () -> Unit {
    override fun invoke() {
        activity.closeScreen()
    }
}
