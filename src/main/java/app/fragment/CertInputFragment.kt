/*
 * Sets up the card-information and certificate-password input screen hosted by C001InputActivity,
 * with every decision driven by that activity's commonInfo. onCreateView inflates the layout.
 * onActivityCreated chooses which input sections are visible from the auth mode and the remarkY
 * flag, then wires the three password-visibility switches and the detail button to their
 * listeners. onStart copies stored values from commonInfo into the text boxes and replaces a guide
 * text or hint wherever commonInfo supplies a non-empty value. When commonInfo is null, visibility
 * and contents stay as the layout defines them, but the listeners are still registered.
 */
package app.fragment

import app.handlers.SecondaryClickListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import android.content.Intent
import android.net.Uri
import com.veltaria.ap_dtrust.id_sdk.view.AuthMode
import com.veltaria.ap_dtrust.id_sdk.view.C001InputActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import jp.co.cyvatro.sbiauth.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * カード情報と証明書パスワードの入力用Fragment
 */
class CertInputFragment : Fragment() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Runs after onCreateView, so view is the inflated c001_mn_fragment layout. Every lookup uses
     * a safe call, so an id missing from the layout is skipped instead of throwing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // ViewModelを取得します
        ViewModelProvider(this).get(DefaultViewState::class.java)

        // The host must be C001InputActivity. Any other host, or no activity at all, makes this
        // cast throw before anything is configured.
        val inputActivity = activity as C001InputActivity
        val info = inputActivity.commonInfo
        if (info != null) {
            // 認証モードに応じて証明書の入力欄の表示を切り替える
            when (info.access) {
                // In the two user-certificate modes the code shows the user-certificate section
                // and hides the digital-signature section.
                AuthMode.READ_SIGN_WITH_USER_CERT, AuthMode.READ_SIGN_VERIFY_WITH_USER_CERT -> {
                    // ユーザー認証を使う場合、電子証明書（電子署名）の入力欄を隠す
                    val userCertificateLayout =
                        view?.findViewById<LinearLayout>(R.id.C001MnLinearLayoutUserCert)
                    userCertificateLayout?.visibility = LinearLayout.VISIBLE
                    val digitalSignCertificateLayout =
                        view?.findViewById<LinearLayout>(R.id.C001MnLinearLayoutDigitalSign)
                    digitalSignCertificateLayout?.visibility = LinearLayout.GONE
                }
                // The digital-signature modes are the mirror case: the digital-signature section
                // is shown and the user-certificate section is hidden.
                AuthMode.READ_SIGN_WITH_DIGITAL_SIGN, AuthMode.READ_SIGN_VERIFY_WITH_DIGITAL_SIGN -> {
                    // 電子署名を使う場合、電子証明書（ユーザー認証）の入力欄を隠す
                    val digitalSignCertificateLayout =
                        view?.findViewById<LinearLayout>(R.id.C001MnLinearLayoutDigitalSign)
                    digitalSignCertificateLayout?.visibility = LinearLayout.VISIBLE
                    val userCertificateLayout =
                        view?.findViewById<LinearLayout>(R.id.C001MnLinearLayoutUserCert)
                    userCertificateLayout?.visibility = LinearLayout.GONE
                }
                // Verification-only mode keeps only the digital-signature section visible and also
                // hides the card-information section.
                AuthMode.READ_VERIFY_WITH_DIGITAL_SIGN -> {
                    // 電子署名のみチェックの場合、カード情報と電子証明書（ユーザー認証）に関する情報を隠す
                    val cardInfoLayout =
                        view?.findViewById<LinearLayout>(R.id.C001MnLinearLayoutCardInfo)
                    cardInfoLayout?.visibility = LinearLayout.GONE
                    val digitalSignCertificateLayout =
                        view?.findViewById<LinearLayout>(R.id.C001MnLinearLayoutDigitalSign)
                    digitalSignCertificateLayout?.visibility = LinearLayout.VISIBLE
                    val userCertificateLayout =
                        view?.findViewById<LinearLayout>(R.id.C001MnLinearLayoutUserCert)
                    userCertificateLayout?.visibility = LinearLayout.GONE
                }
                else -> {
                    // それ以外の場合、電子証明書（電子署名・ユーザー認証）の入力欄を両方隠す
                    val digitalSignCertificateLayout =
                        view?.findViewById<LinearLayout>(R.id.C001MnLinearLayoutDigitalSign)
                    // Any mode not matched above hides both certificate sections.
                    digitalSignCertificateLayout?.visibility = LinearLayout.GONE
                    val userCertificateLayout =
                        view?.findViewById<LinearLayout>(R.id.C001MnLinearLayoutUserCert)
                    userCertificateLayout?.visibility = LinearLayout.GONE
                }
            }

            // 入力補助パスワードの入力欄は"1"が指定された場合のみ表示する
            val inputAssistPasswordLayout =
                view?.findViewById<LinearLayout>(R.id.C001MnLinearLayoutInputAssistPw)
            // This is an exact string match, so null, "01" or " 1" all hide the input-assist
            // field. It reads commonInfo again through the activity rather than using the local
            // info.
            inputAssistPasswordLayout?.visibility =
                if (inputActivity.commonInfo?.remarkY == "1") LinearLayout.VISIBLE else LinearLayout.GONE
        }

        // 電子証明書（ユーザー認証）のパスワードの表示/非表示を切り替えるためのスイッチに処理を登録
        val userCertificatePasswordShowSwitch =
            view?.findViewById<SwitchMaterial>(R.id.C001MnSwDisplayUserCertPw)
        // Each switch gets its own listener instance that holds this fragment.
        // setOnCheckedChangeListener replaces any earlier listener, so running this setup again
        // does not stack handlers.
        userCertificatePasswordShowSwitch?.setOnCheckedChangeListener(
            UserCertPwToggleListener(this)
        )
        // 電子証明書（電子署名）のパスワードの表示/非表示を切り替えるためのスイッチに処理を登録
        val digitalSignCertificatePasswordShowSwitch =
            view?.findViewById<SwitchMaterial>(R.id.C001MnSwDisplayDigitalSignCertPw)
        digitalSignCertificatePasswordShowSwitch?.setOnCheckedChangeListener(
            DigitalSignCertPwToggleListener(this)
        )
        // 入力補助パスワードの表示/非表示を切り替えるためのスイッチに処理を登録
        val inputAssistPasswordShowSwitch =
            view?.findViewById<SwitchMaterial>(R.id.C001MnSwDisplayInputAssistPw)
        // The input-assist switch uses PasswordToggleSwitch, a different listener type from the
        // two certificate switches.
        inputAssistPasswordShowSwitch?.setOnCheckedChangeListener(
            PasswordToggleSwitch(this)
        )
        //詳細ボタンに処理を登録
        val btnDetail = view?.findViewById<ImageButton>(R.id.C001BtnDetail)
        // Clicks on the detail button go to SecondaryClickListener, which is given this fragment.
        btnDetail?.setOnClickListener(SecondaryClickListener(this))

    }

    /**
     * Runs on every start, not only the first. Each time the fragment comes back to the
     * foreground, the boxes are rewritten from the current commonInfo values, replacing whatever
     * they showed before. Views are looked up through the activity rather than this fragment's
     * view.
     */
    override fun onStart() {
        super.onStart()
        // 入力した内容を表示するために、アクティビティより表示対象の入力内容を取得します
        val commonInfo = (activity as C001InputActivity).commonInfo
        if (commonInfo != null) {
            // 入力したデータを表示させる
            val birthday = activity?.findViewById<TextView>(R.id.C001MnTboxBirthDt)
            // The pairing of box to property is fixed here rather than implied by the names:
            // locale fills the birth-date box, country the expiry box and address the
            // security-code box.
            birthday?.text = commonInfo.locale
            val expiration = activity?.findViewById<TextView>(R.id.C001MnTboxExpr)
            expiration?.text = commonInfo.country
            val securityCode = activity?.findViewById<TextView>(R.id.C001MnTboxSecurityCode)
            securityCode?.text = commonInfo.address
            //入力補助パスワード
            val c001MnTboxInputAssistPw =
                activity?.findViewById<TextView>(R.id.C001MnTboxInputAssistPw)
            // In the same way, birthDate fills the input-assist password box, gender the
            // user-certificate password box and expiry the digital-signature password box.
            c001MnTboxInputAssistPw?.text = commonInfo.birthDate
            //電子証明書（ユーザー認証）のパスワード
            val c001MnTboxUserCertPw = activity?.findViewById<TextView>(R.id.C001MnTboxUserCertPw)
            c001MnTboxUserCertPw?.text = commonInfo.gender
            //電子証明書（電子署名）のパスワード
            val c001MnTboxDigitalSignCertPw =
                activity?.findViewById<TextView>(R.id.C001MnTboxDigitalSignCertPw)
            c001MnTboxDigitalSignCertPw?.text = commonInfo.expiry

            //guideを変えたい場合
            if (!commonInfo.birthDateGuide.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001MnBirthDateGuide)?.text = commonInfo.birthDateGuide
            }
            //hintを変えたい場合
            if (!commonInfo.birthDateHint.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001MnTboxBirthDt)?.hint = commonInfo.birthDateHint
            }
            //guideを変えたい場合
            if (!commonInfo.expiryDateGuide.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001MnExprDateGuide)?.text = commonInfo.expiryDateGuide
            }
            //hintを変えたい場合
            if (!commonInfo.expiryDateHint.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001MnTboxExpr)?.hint = commonInfo.expiryDateHint
            } 
            else {
                // 指定がない場合は5年後の年を例として表示する
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                calendar.add(Calendar.YEAR, 5)
                val simpleDateFormat = SimpleDateFormat("yyyy")
                val year = simpleDateFormat.format(calendar.time)

                activity?.findViewById<TextView>(R.id.C001MnTboxExpr)?.hint = "例）"+year
            }
            //guideを変えたい場合
            if (!commonInfo.securityCodeGuide.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001MnSecurityCodeGuide)?.text = commonInfo.securityCodeGuide
            }
            //hintを変えたい場合
            if (!commonInfo.securityCodeHint.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001MnTboxSecurityCode)?.hint = commonInfo.securityCodeHint
            }
            //guideを変えたい場合
            if (!commonInfo.inputAssistPwGuide.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001MnInputAssistPwGuide)?.text = commonInfo.inputAssistPwGuide
            }
            //hintを変えたい場合
            if (!commonInfo.inputAssistPwHint.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001MnTboxInputAssistPw)?.hint = commonInfo.inputAssistPwHint
            }
            //guideを変えたい場合
            if (!commonInfo.userCertPwGuide.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001MnUserCertPwGuide)?.text = commonInfo.userCertPwGuide
            }
            //hintを変えたい場合
            if (!commonInfo.userCertPwHint.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001MnTboxUserCertPw)?.hint = commonInfo.userCertPwHint
            }
            //guideを変えたい場合
            if (!commonInfo.signCertPwGuide.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001MnSignCertPwGuide)?.text = commonInfo.signCertPwGuide
            }
            //hintを変えたい場合
            if (!commonInfo.signCertPwHint.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001MnTboxDigitalSignCertPw)?.hint = commonInfo.signCertPwHint
            }
        }
    }

    /**
     * Only inflates the layout. All configuration waits for onActivityCreated and onStart, when
     * commonInfo is read.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        val view = inflater.inflate(R.layout.c001_mn_fragment, container, false)
            return view
    }

    
}
