/*
 * Shows an error screen built from the DtrustCardData passed in the "CommonInfo" intent extra. The
 * error mode picks the message text and decides whether to show the unlock-help link, the
 * web-authentication button and its message, and the back buttons. onStart loads the data, sets
 * the "UpdateFlg" extra to true and calls refreshScreen, and onResume calls refreshScreen again.
 * Some modes post an application status update while that flag is true and then clear it, so each
 * onStart posts at most one update. onDialogNegativeClick opens web authentication in a browser
 * through webAuthLauncher and covers the screen with a dialog that cannot be cancelled.
 */
package com.veltaria.ap_dtrust.id_sdk.view

import app.handlers.ActionClickListener
import app.handlers.ActivityEventHandler
import app.handlers.MultiActionClickListener
import app.handlers.SecondaryClickListener
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import app.fragment.ErrorDialogFragment
import app.fragment.WebAuthDialogFragment
import app.handlers.DtrustCardData
import app.handlers.RetryCallback
import app.nfc.card.AuthType
import jp.co.cyvatro.sbiauth.R
import java.net.URLEncoder
import kotlin.concurrent.thread

class Z001ErrorActivity : AppCompatActivity(), WebAuthDialogFragment.NoticeDialogListener {
    /**
     * Stays null until onStart reads the "CommonInfo" extra. refreshScreen and
     * onDialogNegativeClick depend on it, and onCreateOptionsMenu uses its docNumberC to decide
     * whether to inflate the menu.
     */
    var commonInfo: DtrustCardData? = null
    /**
     * Set to true after onDialogNegativeClick has launched the browser and shown the waiting
     * dialog.
     */
    var webAuthStarted = false
    /**
     * Registered in a field initializer so the registration happens before the activity is
     * started, which AndroidX requires. Results go to an ActivityEventHandler built with this
     * activity, cast to the callback type that registerForActivityResult expects.
     */
    val webAuthLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        @Suppress("UNCHECKED_CAST") (ActivityEventHandler(this) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>))



    /**
     * Swallows the system back press without calling super, so the user can leave only through the
     * dismiss menu item or the button listeners.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        return
    }


    /**
     * Light mode is forced before setContentView so the layout inflates with the day theme;
     * setDefaultNightMode applies process-wide, not only to this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Note: ライトモード強制
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(R.layout.activity_z001_error)
    }

    /**
     * The menu is inflated only when docNumberC is exactly "1". Returning true still shows a menu,
     * which is empty when nothing was inflated.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (commonInfo?.docNumberC == "1") {
            menuInflater.inflate(R.menu.menu_main, menu)
        }
        return true
    }

    /**
     * Every item is consumed by returning true. Any item other than menu_dismiss, including the
     * home/up button, does nothing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        when (item.itemId) {
                R.id.menu_dismiss -> {
                    // RESULT_CANCELED here is the companion constant 0, which matches the platform
                    // value, and it is sent with an empty Intent.
                    setResult(RESULT_CANCELED, Intent())
                    finish()
                }
            }
        return true
    }

    /**
     * commonInfo is re-read on every start. The flag must be set before refreshScreen runs so that
     * a status update can fire once during this start.
     */
    override fun onStart() {
        super.onStart()
        commonInfo = intent.getParcelableExtra("CommonInfo")
        intent.putExtra("UpdateFlg", true)
        refreshScreen()
        findViewById<Button>(R.id.Z001BtnBackToInput).setOnClickListener(SecondaryClickListener(this))
        findViewById<Button>(R.id.Z001BtnBack).setOnClickListener(ActionClickListener(this))
        // The web-auth button is looked up with a safe call, so a layout without it gets no
        // listener here.
        findViewById<Button>(R.id.C001BtnWebAuth)
            ?.setOnClickListener(MultiActionClickListener(this))

    }

    /**
     * By this point onStart's refreshScreen has already cleared "UpdateFlg" in any mode that
     * posted, so this second pass redraws the screen without posting again.
     */
    override fun onResume() {
        super.onResume()
        refreshScreen()
    }

    /**
     * Rebuilds the whole screen from commonInfo. Each branch of the mode switch sets the message
     * and the two show flags, and the visibility blocks below read those flags, so the switch must
     * run first.
     */
    fun refreshScreen() {
        supportActionBar?.let { actionBar ->
            actionBar.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.lightGray)))
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.navback_nothing)
            // A null or empty title falls back to the lib_name string.
            val title = commonInfo?.title.takeUnless { it.isNullOrEmpty() }
                ?: getString(R.string.lib_name)
            actionBar.setTitle(SpannableString(title).apply {
                // Colors the full title span black, whatever the theme text color is.
                setSpan(ForegroundColorSpan(Color.BLACK), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            })
        }

        findViewById<TextView>(R.id.Z001TviewWebAuthMessage).text = getString(R.string.v_msg_webauth)
        // Note: エラーメッセージ表示
        var showUnlockPage = false
        var showWebAuth = false
        commonInfo?.let { info ->
            val text = findViewById<TextView>(R.id.Z001TviewErrorMessage)
            // Modes not listed here produce an empty message and leave both flags false.
            text.text = when(info.mode) {
                ErrorCode2.ERR_1 -> {
                    getString(R.string.e_msg_err1)
                }
                ErrorCode2.ERR_2 -> {
                    // Example: pageCount 3 gives e_msg_err2 formatted with the type label and 3.
                    // pageCount 0 or less gives e_msg_err3 and turns on the unlock link.
                    var message = if (info.pageCount > 0) {
                        String.format(getString(R.string.e_msg_err2), getErrorTypeText(info.kind, info.verifyState), info.pageCount)
                    } else {
                        showUnlockPage = true
                        String.format(getString(R.string.e_msg_err3), getErrorTypeText(info.kind, info.verifyState))
                    }
                    // The read and sign states each add one more line when they are not none. The
                    // read line uses pageIndex and the sign line uses flags, and a count of 0 or
                    // less switches that line to the e_msg_err3 form and turns on the unlock link.
                    if (info.readState != AuthType.none) {
                        message += if (info.pageIndex <= 0) {
                            showUnlockPage = true
                            "\n" + String.format(getString(R.string.e_msg_err3), getErrorTypeText(info.kind, info.readState))
                        } else {
                            "\n" + String.format(getString(R.string.e_msg_err2), getErrorTypeText(info.kind, info.readState), info.pageIndex)
                        }
                    }
                    if (info.signState != AuthType.none) {
                        message += if (info.flags > 0) {
                            "\n" + String.format(getString(R.string.e_msg_err2), getErrorTypeText(info.kind, info.signState), info.flags)
                        } else {
                            showUnlockPage = true
                            "\n" + String.format(getString(R.string.e_msg_err3), getErrorTypeText(info.kind, info.signState))
                        }
                    }

                    // The update is posted only if at least one line took the e_msg_err3 form and
                    // the flag is still true. Clearing the flag keeps the onResume pass from
                    // posting a second time.
                    if (showUnlockPage && intent.getBooleanExtra("UpdateFlg", false)) {
                        updateAppliStatus(info)
                        intent.putExtra("UpdateFlg", false)
                    }
                    showWebAuth = true
                    message
                }
                // Without an auth type the label falls back to the plain card-type name for MN and
                // DC.
                ErrorCode2.ERR_3 -> {
                    showUnlockPage = true
                    if (intent.getBooleanExtra("UpdateFlg", false)) {
                        updateAppliStatus(info)
                        intent.putExtra("UpdateFlg", false)
                    }
                    showWebAuth = true
                    String.format(getString(R.string.e_msg_err3), getErrorTypeText(info.kind))
                }
                ErrorCode2.ERR_4 -> {
                    showWebAuth = true
                    String.format(getString(R.string.e_msg_err4), getErrorTypeText(info.kind))
                }
                // Posts the status update but shows neither the unlock link nor web
                // authentication.
                ErrorCode2.ERR_5 -> {
                    if (intent.getBooleanExtra("UpdateFlg", false)) {
                        updateAppliStatus(info)
                        intent.putExtra("UpdateFlg", false)
                    }
                    getString(R.string.e_msg_err5)
                }
                ErrorCode2.ERR_6 -> {
                    showWebAuth = true
                    getString(R.string.e_msg_err6)
                }
                ErrorCode2.ERR_7 -> {
                    getString(R.string.e_msg_err7)
                }
                ErrorCode2.ERR_8 -> {
                    getString(R.string.e_msg_err8)
                }
                // Like ERR_5, this posts the status update once and shows no unlock link or
                // web-auth button, but its message carries the card-type label.
                ErrorCode2.ERR_11 -> {
                    if (intent.getBooleanExtra("UpdateFlg", false)) {
                        updateAppliStatus(info)
                        intent.putExtra("UpdateFlg", false)
                    }
                    String.format(getString(R.string.e_msg_err11), getErrorTypeText(info.kind))
                }
                // Every line uses the same e_msg_err12 format; only the auth-state label changes.
                ErrorCode2.ERR_12 -> {
                    showWebAuth = true
                    showUnlockPage = true
                    if (intent.getBooleanExtra("UpdateFlg", false)) {
                        updateAppliStatus(info)
                        intent.putExtra("UpdateFlg", false)
                    }
                    var message = String.format(getString(R.string.e_msg_err12), getErrorTypeText(info.kind, info.verifyState))
                    if (info.readState != AuthType.none) {
                        message += "\n" + String.format(getString(R.string.e_msg_err12), getErrorTypeText(info.kind, info.readState))
                    }
                    if (info.signState != AuthType.none) {
                        message += "\n" + String.format(getString(R.string.e_msg_err12), getErrorTypeText(info.kind, info.signState))
                    }
                    message
                }
                ErrorCode2.ERR_13 -> {
                    showWebAuth = true
                    if (intent.getBooleanExtra("UpdateFlg", false)) {
                        updateAppliStatus(info)
                        intent.putExtra("UpdateFlg", false)
                    }
                    getString(R.string.e_msg_err13)
                }
                // Posts the status update once and shows a fixed message with neither the unlock
                // link nor web-auth button.
                ErrorCode2.ERR_16 -> {
                    if (intent.getBooleanExtra("UpdateFlg", false)) {
                        updateAppliStatus(info)
                        intent.putExtra("UpdateFlg", false)
                    }
                    getString(R.string.e_msg_err16)
                }
               else -> { "" }
            }
        }

        // From here on commonInfo must be set; the `!!` throws if the "CommonInfo" extra was
        // missing.
        val current = commonInfo!!

        // アンロックページ
        if (showUnlockPage) {
            findViewById<TextView>(R.id.Z001TViewUnlockPage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.Z001TViewUnlockPage).apply {
                val url = commonInfo
                if (url != null) {
                    // With an empty subtitle the link stays hidden even when the mode asked for
                    // it.
                    if (url.subtitle.isEmpty()) {
                        visibility = View.GONE
                    } else {
                        movementMethod = LinkMovementMethod()
                        // The href is "https:" followed by subtitle, the card-info path and the
                        // uppercased ImageType name; for example kind MN gives image_type=MN.
                        // LinkMovementMethod makes the anchor tappable.
                        val html = String.format( "<a href=\"https:%1\$s/qa/card-info?image_type=%2\$s\">%3\$s</a>", url.subtitle, url.kind.name.uppercase(), getString(R.string.how_to_unlock))
                        // The flag-taking fromHtml overload exists from API 24 (N); older devices
                        // use the single-argument form.
                        text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
                        } else {
                            Html.fromHtml(html);
                        }
                    }
                }
            }
        } else {
            findViewById<TextView>(R.id.Z001TViewUnlockPage).visibility = View.GONE
        }


        // The back-to-input button shows only for ERR_2, ERR_4 and ERR_6, and only when no unlock
        // link is shown. For example, ERR_2 with pageCount 0 hides it; every other case lands in
        // the else branch and hides it.
        if (!showUnlockPage && listOf(ErrorCode2.ERR_2, ErrorCode2.ERR_4, ErrorCode2.ERR_6).contains(commonInfo?.mode)) {
            findViewById<TextView>(R.id.Z001BtnBackToInput).visibility = View.VISIBLE
        } else {
            if (!(showUnlockPage && listOf(ErrorCode2.ERR_3, ErrorCode2.ERR_12).contains(commonInfo?.mode))) {
                listOf(ErrorCode2.ERR_13).contains(commonInfo?.mode)
            }
            findViewById<TextView>(R.id.Z001BtnBackToInput).visibility = View.GONE
        }
        // Note: web-auth
        if (showWebAuth) {
            // Web authentication appears only when the mode asked for it and docNumberB is exactly
            // "1"; otherwise the button and its message are hidden together.
            if (current.docNumberB == "1") {
                findViewById<TextView>(R.id.C001BtnWebAuth).visibility = View.VISIBLE
                findViewById<TextView>(R.id.Z001TviewWebAuthMessage).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.C001BtnWebAuth).visibility = View.GONE
                findViewById<TextView>(R.id.Z001TviewWebAuthMessage).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.C001BtnWebAuth).visibility = View.GONE
            findViewById<TextView>(R.id.Z001TviewWebAuthMessage).visibility = View.GONE
        }
        // Note: 戻るボタンの表示制御
        if (current.backTarget.isNotEmpty()) {
            findViewById<TextView>(R.id.Z001BtnBack).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.Z001BtnBack).visibility = View.GONE
        }
    }
    override fun onDialogPositiveClick(dialog: DialogFragment) {
    }

    /**
     * Builds the URL as "https:", then subtitle, then the dtrust_path_photo_start string, then
     * docNumberA. It opens that URL with ACTION_VIEW through webAuthLauncher so the result returns
     * to ActivityEventHandler, then shows a dialog over this screen.
     */
    override fun onDialogNegativeClick(dialog: DialogFragment) {
        // ブラウザで認証画面を開き、アプリ画面にエラーダイアログを表示
        commonInfo?.let { commonInfo->
            val jumpUrl = StringBuilder().apply {
                append("https").append(":")
                append(commonInfo.subtitle)
                append(getString(R.string.dtrust_path_photo_start))
                append(commonInfo.docNumberA)
            }.toString()

            webAuthLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)), null)

            val message = getString(R.string.open_web_auth)
            ErrorDialogFragment().apply {
                this.message = message
                hideOkButton = true
            }.apply {
                // With isCancelable false, back presses and outside touches cannot dismiss the
                // dialog.
                isCancelable = false
                show(supportFragmentManager, "ErrorDialogFragment")
            }
            webAuthStarted = true
        }
    }

    // ヘルパーメソッド
    fun updateAppliStatus(info: DtrustCardData) {
        // Sends status "5" for info.label. Example: label "A B" encodes to the body
        // "id=A+B&status=5". The target is "https:" plus subtitle plus the API path, and the
        // request runs on a new thread so the UI thread is not blocked; UpdateStatusCallback
        // receives the response.
        val dtrust = HttpPostClient()
        val urlPath = getString(R.string.dtrust_api_path_update_appli_status)

        val params = mapOf("id" to info.label, "status" to "5")
        val body = params.map { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
        }.joinToString("&")

        thread(
            block = RetryCallback(
                dtrust,
                "https" + ":" + info.subtitle + urlPath,
                body,
                UpdateStatusCallback
            )
        )
    }

    /**
     * For MN and DC the auth type picks a specific label, and none or any unlisted type falls back
     * to the card-type name. RC, SP and PP return fixed literal labels whatever the auth type is,
     * and any other ImageType returns an empty string.
     */
    fun getErrorTypeText(imgType: ImageType, authType: AuthType = AuthType.none): String = when(imgType) {
        ImageType.MN -> when(authType) {
            AuthType.userCert -> getString(R.string.auth_error_type_user_cert)
            AuthType.cardInfoInputAssist -> getString(R.string.auth_error_type_card_info_input_assist)
            AuthType.mnPw2 -> getString(R.string.auth_error_type_mn_pw2)
            AuthType.digitalSign -> getString(R.string.auth_error_type_digital_sign)
            else -> getString(R.string.image_type_mn)
        }
        ImageType.DC -> when(authType) {
            AuthType.pw1 -> getString(R.string.auth_error_type_pw1)
            AuthType.pw2 -> getString(R.string.auth_error_type_pw2)
            else -> getString(R.string.image_type_dc)
        }
        ImageType.RC -> "在留カード番号"
        ImageType.SP -> "特別永住者証明書番号"
        ImageType.PP -> "パスポート券面情報"
        else -> ""
    }

    companion object {
        /**
         * Shadows Activity.RESULT_CANCELED inside this class with the same value, 0.
         */
        const val RESULT_CANCELED = 0

    }
}
