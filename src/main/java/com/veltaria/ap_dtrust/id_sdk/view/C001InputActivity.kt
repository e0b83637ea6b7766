/*
 * Shows an input screen for a DtrustCardData passed in the intent under "CommonInfo". onStart
 * reads that object, titles the action bar, picks one input fragment by its kind and wires the
 * next and web-auth buttons. onPause then copies the typed box values back into the same object,
 * choosing the boxes by kind. A negative click in the web-auth dialog opens a browser URL through
 * authLauncher, and ActivityResultHandler receives the result. Back is ignored, and the dismiss
 * menu item finishes the screen with RESULT_CODE_NONE.
 */
package com.veltaria.ap_dtrust.id_sdk.view

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.fragment.ErrorDialogFragment
import app.fragment.LoginFragment
import app.fragment.PassportInputFragment
import app.fragment.ResidenceCardInputFragment
import app.fragment.SpInputFragment
import app.fragment.WebAuthDialogFragment
import app.handlers.ActivityResultHandler
import app.handlers.ClickDispatcher
import app.handlers.DtrustCardData
import app.handlers.ViewClickHandler
import jp.co.cyvatro.sbiauth.R

class C001InputActivity : AppCompatActivity(), WebAuthDialogFragment.NoticeDialogListener {

    /**
     * Set once the browser has been launched from onDialogNegativeClick; nothing in this class
     * clears it.
     */
    var webAuthStarted = false
    /**
     * Reloaded from the intent in onStart and onResume. saveInput, visibilityWebAuthButton and the
     * dialog handler all read it, and the first two throw if it is null.
     */
    var commonInfo: DtrustCardData? = null

    companion object {
        /**
         * Zero, the same value as Activity.RESULT_CANCELED.
         */
        val RESULT_CODE_NONE = 0
        const val DEFAULT_FLAG = 0
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * activity result API requires. The handler is cast to the callback type without a check.
     */
    val authLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        @Suppress("UNCHECKED_CAST")
        (ActivityResultHandler(this) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>)
    )

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c001_input)

        // This sets the night mode for the whole app, not only for this screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    public override fun onResume() {
        super.onResume()
        // Intent からDtrustCardData取得する
        commonInfo = getIntent().getParcelableExtra("CommonInfo")
    }

    /**
     * Does nothing when commonInfo is null.
     */
    public override fun onDialogNegativeClick(dialog: DialogFragment) {
        commonInfo?.let {
            // The URL is "https:" followed by subtitle, the dtrust_path_photo_start string and
            // docNumberA, joined with no separators added.
            val urlStr = "https:" + it.subtitle +
                    getString(R.string.dtrust_path_photo_start) + (it.docNumberA)

            val kokuchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlStr))

            // The browser's result is delivered to the ActivityResultHandler given to
            // authLauncher.
            authLauncher.launch(kokuchIntent, null)

            val message = getString(R.string.open_web_auth)
            val my = ErrorDialogFragment()
            my.message = message
            // With no OK button and cancel disabled, the user cannot close this dialog from the
            // dialog itself.
            my.hideOkButton = true
            my.isCancelable = false
            my.show(supportFragmentManager, "ErrorDialogFragment")

            webAuthStarted = true
        }
    }

    public override fun onDialogPositiveClick(dialog: DialogFragment) {
        // 処理なし
    }

    override fun onBackPressed() {
        //戻るボタンはタッチ無効にする
    }

    public override fun onStart() {
        // This read runs before the one in onResume, so the title, fragment and buttons below are
        // set up from it.
        super.onStart()
        // Intent からDtrustCardData取得する
        commonInfo = getIntent().getParcelableExtra("CommonInfo")

        // アクションバーの設定
        val actionBar = supportActionBar
        if (actionBar != null) {
            val drawable = ColorDrawable(resources.getColor(R.color.lightGray))
            actionBar.setBackgroundDrawable(
                drawable
            )
            // Up is shown with the navback_nothing icon, but onOptionsItemSelected returns true
            // for every item without acting, so pressing it does nothing.
            actionBar.setDisplayHomeAsUpEnabled(true)

            actionBar.setHomeAsUpIndicator(R.drawable.navback_nothing)

            // nullもしくは空文字のときは、アプリ名を取得する。
            val label = if (commonInfo?.title.isNullOrEmpty()) {
                getString(R.string.lib_name)
            } else {
                commonInfo?.title
            }

            // The span covers the whole label, so the title is drawn black whatever the theme.
            val span = SpannableString(label)
            span.setSpan(
                ForegroundColorSpan(Color.BLACK), 0, span.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            actionBar.setTitle(span)
        }

        var iF: Fragment

        // A null commonInfo, a null kind, or any kind not listed here, MN included, falls to
        // CertInputFragment. For example, kind PP shows PassportInputFragment.
        when (commonInfo?.kind) {
            ImageType.DC -> run {
                iF = LoginFragment()
            }
            ImageType.SP -> run {
                iF = SpInputFragment()
            }
            ImageType.RC -> run {
                iF = ResidenceCardInputFragment()
            }
            ImageType.PP -> run {
                iF = PassportInputFragment()
            }
            else-> run {
                iF = app.fragment.CertInputFragment()
            }
        }

        // Replaces the content of the view
        val ft = supportFragmentManager.beginTransaction()
        // replace swaps out whatever fragment is already in the container, so each onStart puts in
        // a fresh one.
        ft.replace(R.id.container, iF)
        ft.commit()

        val btnNext: Button = findViewById(R.id.C001BtnNext)
        val btnNextClick = ViewClickHandler(this)
        btnNext.setOnClickListener(btnNextClick)

        val btnWebAuth = findViewById<Button>(R.id.C001BtnWebAuth)
        btnWebAuth?.setOnClickListener(ClickDispatcher(this))
        visibilityWebAuthButton(btnWebAuth)
    }

    /**
     * Visible only when docNumberB is exactly "1". Throws if commonInfo is null.
     */
    private fun visibilityWebAuthButton(btnWebAuth: Button) =
        if (commonInfo!!.docNumberB.isNullOrEmpty() || commonInfo!!.docNumberB != "1") {
            View.GONE
        } else {
            View.VISIBLE
        }.let(btnWebAuth::setVisibility)

    public override fun onPause() {
        super.onPause()
        // Runs on every pause, so the values typed so far are copied into commonInfo before the
        // screen leaves the foreground.
        saveInput()
    }

    /**
     * Copies what was typed into commonInfo.
     */
    fun saveInput() {
        // Only the boxes for the current kind are read, and any other kind writes nothing. If a
        // box is missing, its null text becomes the string "null".
        commonInfo!!.let { it->
            if (it.kind == ImageType.MN) {
                // 生年月日
                val mnTboxBirthDt = findViewById<EditText>(R.id.C001MnTboxBirthDt)
                // The MN birth date box goes to setLocale and the expiry box to setCountry, the
                // same setters the PP branch uses for its two date boxes.
                it.setLocale(mnTboxBirthDt?.text.toString())

                // 有効期限
                val mnTboxExpr = findViewById<EditText>(R.id.C001MnTboxExpr)
                it.setCountry(mnTboxExpr?.text.toString())

                // セキュリティコード
                val mnTboxSecurityCode = findViewById<EditText>(R.id.C001MnTboxSecurityCode)
                it.address = mnTboxSecurityCode?.text.toString()

                // 入力補助用パスワード
                var aText = ""
                // When remarkY is not "1", the assist box is not read and birthDate is set to an
                // empty string. With "1", birthDate gets that box's text.
                if (it.remarkY == "1") {
                    val mnTboxInputAssistPw = findViewById<EditText>(R.id.C001MnTboxInputAssistPw)
                    aText = mnTboxInputAssistPw?.text.toString()
                }

                it.birthDate = aText

                // 利用者証明書パスワード
                val mnTboxUserCertPw = findViewById<EditText>(R.id.C001MnTboxUserCertPw)
                it.gender = mnTboxUserCertPw?.text.toString()

                // 電子署名用パスワード
                val mnTboxDigitalSignCertPw = findViewById<EditText>(R.id.C001MnTboxDigitalSignCertPw)
                it.setExpiry(mnTboxDigitalSignCertPw?.text.toString())
            } else if (it.kind == ImageType.DC) {
                // Pw１
                val dcTboxPw1 = findViewById<EditText>(R.id.C001DcTboxPw1)
                it.nationality = dcTboxPw1?.text.toString()
                // Pw２
                val dcTboxPw2 = findViewById<EditText>(R.id.C001DcTboxPw2)
                it.issuer = dcTboxPw2?.text.toString()
            } else if (it.kind == ImageType.PP) {
                // 旅券番号
                val ppTboxDocumentNo = findViewById<EditText>(R.id.C001PpTboxDocumentNo)
                it.signature = ppTboxDocumentNo?.text.toString()

                val ppTboxBirthDt = findViewById<EditText>(R.id.C001PpTboxBirthDt)
                it.setLocale(ppTboxBirthDt?.text.toString())

                val ppTboxExprDt = findViewById<EditText>(R.id.C001PpTboxExprDt)
                it.setCountry(ppTboxExprDt?.text.toString())
            } else if (it.kind == ImageType.RC) {
                // 在留カード番号
                val rcTboxRcNumber = findViewById<EditText>(R.id.C001RcTboxRcNumber)
                it.serial = rcTboxRcNumber?.text.toString()
            } else if (it.kind == ImageType.SP) {
                // 特別永住者証明書番号
                val spTboxSpNumber = findViewById<EditText>(R.id.C001SpTboxSpNumber)
                it.photoId = spTboxSpNumber?.text.toString()
            }
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu is inflated only when docNumberC is "1". Returning true still shows
        // whatever menu exists.
        if (commonInfo?.docNumberC == "1") {
            // Inflate the menu; this adds items to the action bar if it is present.
            menuInflater.inflate(R.menu.menu_main, menu)
        }
        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Every item is reported as consumed, including items this method does not handle.
        return when (item.itemId) {
            // menu_dismiss sets RESULT_CODE_NONE with an empty intent and finishes. It is the only
            // exit this class offers, since back is ignored.
            R.id.menu_dismiss -> run {
                // 結果を設定する。
                setResult(
                    RESULT_CODE_NONE,
                    Intent()
                )
                //入力画面を終了する
                finish()
                true
            }
            else -> {
                true
            }
        }
    }
}
