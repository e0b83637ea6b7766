package app.handlers

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.fragment.ErrorDialogFragment
import app.fragment.WebAuthDialogFragment
import app.handlers.FormUtilsKt.isAlphanumeric
import app.handlers.FormUtilsKt.isDigits
import app.handlers.FormUtilsKt.isValidDate
import com.veltaria.ap_dtrust.id_sdk.view.AuthMode
import com.veltaria.ap_dtrust.id_sdk.view.C001InputActivity
import com.veltaria.ap_dtrust.id_sdk.view.C002ReadActivity
import com.veltaria.ap_dtrust.id_sdk.view.C003ConfirmActivity
import com.veltaria.ap_dtrust.id_sdk.view.HttpPostClient
import com.veltaria.ap_dtrust.id_sdk.view.ImageType
import jp.co.cyvatro.sbiauth.R
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * The "next" button of the input screen (kind 0), the "send" button of the confirm screen
 * (kind 1) and the cancel button of the web-auth dialog (kind 2). The input screen checks what was typed for the card kind and goes on to the read
 * screen; the confirm screen posts the read result to the trust server.
 */
class ViewClickHandler : View.OnClickListener {
    @JvmField
    val kind: Int

    @JvmField
    val target: Any

    constructor(source: C001InputActivity) {
        kind = 0
        target = source
    }

    constructor(source: C003ConfirmActivity) {
        kind = 1
        target = source
    }

    constructor(source: WebAuthDialogFragment) {
        kind = 2
        target = source
    }

    override fun onClick(clickedView: View?) {
        if (kind == 0) {
            val activity = target as C001InputActivity
            val info = activity.commonInfo ?: return
            if (!isInputValid(activity, info)) {
                val dialog = ErrorDialogFragment()
                dialog.message = activity.getString(R.string.c001_input_error)
                dialog.show(activity.supportFragmentManager, "ErrorDialogFragment")
                return
            }
            activity.saveInput()
            val intent = Intent(activity, C002ReadActivity::class.java)
            intent.putExtra("CommonInfo", info)
            activity.authLauncher.launch(intent)
        } else if (kind == 2) {
            val dialog = target as WebAuthDialogFragment
            // The listener is notified before the dialog is dismissed.
            dialog.listener.onDialogPositiveClick(dialog)
            dialog.dismiss()
        } else {
            val activity = target as C003ConfirmActivity
            val info = CommonInfoHolder.commonInfo ?: return
            if (activity.processing) return
            activity.processing = true
            val body = listOf("id" to info.label, "status" to "4", "result" to (info.checksum ?: ""))
                .joinToString("&") { (key, value) ->
                    URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
                }
            val url = "https:" + info.subtitle + activity.getString(R.string.dtrust_api_path_update_appli_status)
            thread(block = ErrorCallback(HttpPostClient(), url, body, ConfirmResultHandler(activity)))
        }
    }

    private fun text(activity: C001InputActivity, id: Int): String =
        activity.findViewById<EditText>(id)?.text?.toString() ?: ""

    /**
     * My Number card: birth date YYMMDD, expiry year YYYY and the 4-digit security code (unless
     * only the signature certificate is checked), 4-digit PINs and a 6-16 character signature
     * password where the mode uses them. Driving licence: two 4-digit PINs. Residence card and
     * special permanent resident certificate: the 12-character card number. Passport: the
     * document number and two yyyyMMdd dates.
     */
    private fun isInputValid(activity: C001InputActivity, info: DtrustCardData): Boolean {
        fun digits(id: Int, length: Int) = text(activity, id).let { it.length == length && isDigits(it) }
        return when (info.kind) {
            ImageType.MN -> {
                val cardInfo = info.access == AuthMode.READ_VERIFY_WITH_DIGITAL_SIGN ||
                        (digits(R.id.C001MnTboxBirthDt, 6) && digits(R.id.C001MnTboxExpr, 4) &&
                                digits(R.id.C001MnTboxSecurityCode, 4))
                val assist = info.remarkY != "1" || digits(R.id.C001MnTboxInputAssistPw, 4)
                val userCert = when (info.access) {
                    AuthMode.READ_SIGN_WITH_USER_CERT, AuthMode.READ_SIGN_VERIFY_WITH_USER_CERT ->
                        digits(R.id.C001MnTboxUserCertPw, 4)
                    else -> true
                }
                val sign = when (info.access) {
                    AuthMode.READ_SIGN_WITH_DIGITAL_SIGN, AuthMode.READ_SIGN_VERIFY_WITH_DIGITAL_SIGN,
                    AuthMode.READ_VERIFY_WITH_DIGITAL_SIGN ->
                        text(activity, R.id.C001MnTboxDigitalSignCertPw).let { it.length in 6..16 && isAlphanumeric(it) }
                    else -> true
                }
                cardInfo && assist && userCert && sign
            }
            ImageType.DC -> digits(R.id.C001DcTboxPw1, 4) && digits(R.id.C001DcTboxPw2, 4)
            ImageType.RC -> text(activity, R.id.C001RcTboxRcNumber).let { it.length == 12 && isAlphanumeric(it) }
            ImageType.SP -> text(activity, R.id.C001SpTboxSpNumber).let { it.length == 12 && isAlphanumeric(it) }
            ImageType.PP -> text(activity, R.id.C001PpTboxDocumentNo).let { it.length in 1..9 && isAlphanumeric(it) } &&
                    isValidDate(text(activity, R.id.C001PpTboxBirthDt)) &&
                    isValidDate(text(activity, R.id.C001PpTboxExprDt))
        }
    }
}
