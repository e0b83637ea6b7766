/*
 * Routes clicks from four screens through one listener. Each constructor stores its screen in
 * target together with a fixed kind code from 0 to 3, and onClick switches on that code to cast
 * target back. Kinds 0 and 1 open an https link built from the screen's commonInfo. Kind 2
 * dismisses an error dialog, and any other kind hides the keyboard and then submits the entered
 * code.
 */
package app.handlers

import android.content.Intent
import android.net.Uri
import android.view.View
import com.veltaria.ap_dtrust.id_sdk.view.C001InputActivity
import com.veltaria.ap_dtrust.id_sdk.view.Z001ErrorActivity
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveCodeInputActivity
import jp.co.cyvatro.sbiauth.R
import app.fragment.ErrorDialogFragment
import app.fragment.LoginFragment

class ActionClickListener : View.OnClickListener {
    /**
     * One constructor sets kind and target together, which keeps the cast in the matching onClick
     * branch valid; a kind that did not match its target would throw ClassCastException there.
     */
    @JvmField
    val kind: Int

    @JvmField
    val target: Any

    constructor(source: ApproveCodeInputActivity) {
        kind = 3
        target = source
    }

    constructor(source: ErrorDialogFragment) {
        kind = 2
        target = source
    }

    constructor(source: LoginFragment) {
        kind = 1
        target = source
    }

    constructor(source: Z001ErrorActivity) {
        kind = 0
        target = source
    }

    override fun onClick(clickedView: View?) {
        when (kind) {
            0 -> {
                val activity = target as Z001ErrorActivity
                val commonInfo = activity.commonInfo
                if (commonInfo != null && commonInfo.title.length > 0) {
                    val linkIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https:" + commonInfo.title))
                    activity.startActivity(linkIntent)
                }
            }
            1 -> {
                val fragment = target as LoginFragment

                // The fragment's host activity must be a C001InputActivity. A missing commonInfo
                // or a null subtitle returns without starting anything.
                val commonInfo = (fragment.activity as C001InputActivity).commonInfo
                val baseUrl = commonInfo?.subtitle ?: return
                val relPath = fragment.getString(R.string.drivercard_info_path)
                val linkIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https:" + baseUrl + relPath))
                fragment.startActivity(linkIntent)
            }
            2 -> {
                val fragment = target as ErrorDialogFragment

                fragment.dismiss()
            }
            else -> {
                // Only kind 3 reaches this branch, since the constructors set kind only to 0 to 3.
                val activity = target as ApproveCodeInputActivity
                activity.hideKeyboard()
                activity.submit()
            }
        }
    }
}
