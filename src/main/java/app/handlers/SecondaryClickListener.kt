/*
 * Handles clicks for three screens using one listener that holds a kind code from 0 to 2 and the
 * screen as target. Kind 0 relaunches the input screen through the error activity's
 * webAuthLauncher, passing the current commonInfo along. Kind 1 opens an https link made from the
 * commonInfo subtitle and a resource path. Any other kind hides the keyboard and moves focus to
 * the root view.
 */
package app.handlers

import android.content.Intent
import android.net.Uri
import android.view.View
import com.veltaria.ap_dtrust.id_sdk.view.C001InputActivity
import com.veltaria.ap_dtrust.id_sdk.view.Z001ErrorActivity
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveCodeInputActivity
import jp.co.cyvatro.sbiauth.R
import app.fragment.CertInputFragment

class SecondaryClickListener : View.OnClickListener {
    @JvmField
    val kind: Int

    @JvmField
    val target: Any

    constructor(source: ApproveCodeInputActivity) {
        kind = 2
        target = source
    }

    constructor(source: CertInputFragment) {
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
                // commonInfo travels in the "CommonInfo" extra. The launch goes through the
                // activity's webAuthLauncher with null options.
                val intent = Intent(activity, C001InputActivity::class.java)
                intent.putExtra("CommonInfo", activity.commonInfo)
                activity.webAuthLauncher.launch(intent, null)
            }
            1 -> {
                val fragment = target as CertInputFragment

                val commonInfo = (fragment.activity as C001InputActivity).commonInfo
                val baseUrl = commonInfo?.subtitle
                val relPath = fragment.getString(R.string.mynumber_info_path)
                val linkIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https:" + baseUrl + relPath))
                fragment.startActivity(linkIntent)
            }
            else -> {
                val activity = target as ApproveCodeInputActivity
                activity.hideKeyboard()
                activity.binding.rootView.requestFocus()
            }
        }
    }
}
