package app.handlers

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.binding.AbstractHeaderPanelBinding
import app.fragment.WebAuthDialogFragment
import auth.ui.EmailSelectFragment
import com.veltaria.ap_dtrust.id_sdk.view.Z001ErrorActivity
import jp.co.cyvatro.auth.base.Transition
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveCodeInputActivity
import jp.co.cyvatro.auth.module.auth.view_controller.QrCodeActivity
import jp.co.cyvatro.sbiauth.R
import com.google.zxing.integration.android.IntentIntegrator
import java.util.Arrays

/**
 * kind (0..3) is set by the constructor and picks the onClick branch, and the else branch handles
 * kind 3.
 */
class MultiActionClickListener : View.OnClickListener {
    @JvmField
    val kind: Int

    @JvmField
    val target: Any

    constructor(source: EmailSelectFragment) {
        kind = 3
        target = source
    }

    constructor(source: ApproveCodeInputActivity) {
        kind = 2
        target = source
    }

    constructor(source: WebAuthDialogFragment) {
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

                val txtBtnStr = activity.getString(R.string.v_btn_webauth)
                val dialog = WebAuthDialogFragment()
                dialog.message = txtBtnStr
                dialog.show(activity.supportFragmentManager, "WebAuthDialogFragment")
            }
            1 -> {
                val dialog = target as WebAuthDialogFragment

                // The listener is notified before the dialog is dismissed.
                dialog.listener.onDialogNegativeClick(dialog)
                dialog.dismiss()
            }
            2 -> {
                val activity = target as ApproveCodeInputActivity
                activity.hideKeyboard()
                val animationType: Transition =
                    Transition.NO_ANIM
                // Build the QR scanner intent and start it for a result
                val launcher = IntentIntegrator(activity)
                launcher.setCaptureActivity(QrCodeActivity::class.java)
                launcher.addExtra("SCAN_ORIENTATION_LOCKED", false)
                launcher.addExtra("PROMPT_MESSAGE", "")
                launcher.addExtra("BEEP_ENABLED", false)
                launcher.setDesiredBarcodeFormats(Arrays.asList("QR_CODE"))
                launcher.addExtra("animationType", animationType.rawValue)
                val intent = launcher.createScanIntent()
                // The scan starts for a result, so the result comes back to this activity tagged
                // with IntentIntegrator.REQUEST_CODE.
                activity.startActivityForResult(intent, IntentIntegrator.REQUEST_CODE)
                // This is called only after the scan activity has been started.
                activity.onScanStarted()
            }
            else -> {
                val fragment = target as EmailSelectFragment

                val activity = fragment.requireActivity()
                // peekDecorView may return null. The keyboard is then left alone, but focus still
                // moves.
                val v = activity.getWindow().peekDecorView()
                if (v != null) {
                    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                }
                // This throws if the fragment's binding has already been cleared.
                val binding = fragment.binding!! as AbstractHeaderPanelBinding
                binding.bottomLayout.requestFocus()
            }
        }
    }
}
