/*
 * Runs the NFC card-read screen for the CommonInfo passed in the launching intent. onStart builds
 * an NfcForegroundSetup whose pending intent brings each scanned tag back to onNewIntent.
 * onNewIntent copies CommonInfo fields into a CardData, picks a reader session by image type and
 * runs it through ReadTask on a background thread. The read callback writes record fields back
 * into commonInfo, checks mode, document kind and expiry, then sends a validity request or opens
 * the transparent, confirm or error screen through resultLauncher. The reading and
 * restartRequested flags are shared by the lifecycle methods, back handling and that callback.
 */
package com.veltaria.ap_dtrust.id_sdk.view

import app.handlers.ViewStateHandler
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import app.nfc.card.CardData
import app.nfc.card.ImageType as CardImageType
import app.nfc.card.CardInfoRecord
import app.nfc.card.DcCardInfo
import app.nfc.card.ImageSpec
import app.nfc.card.NfcForegroundSetup
import app.nfc.card.PassportRecord
import app.nfc.card.ErrorCode2 as ReadErrorCode
import app.nfc.card.ReadState
import app.nfc.card.ReadTask
import app.nfc.card.SecureRecord

import app.handlers.CertStatusHandler
import app.handlers.DtrustCardData as CommonInfo
import app.handlers.ConfirmCallback
import app.handlers.NfcScanClickListener
import app.handlers.FormUtilsKt.encodeBase64
import app.handlers.FormUtilsKt.toLicenseJson
import app.handlers.FormUtilsKt.toResidenceCardJson
import app.handlers.FormUtilsKt.toPassportJson
import app.handlers.FormUtilsKt.toMyNumberCardJson

import app.fragment.IntroFragment

import nfc.DcReadTask
import nfc.NfcTagSession
import nfc.PassportReader
import nfc.RcSpReadTask

import jp.co.cyvatro.sbiauth.R

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread

class C002ReadActivity : AppCompatActivity() {
    /**
     * Set to true as soon as a tag arrives in onNewIntent and cleared in onPause only when
     * timeoutTask is non-null; while true, the back key and toolbar items other than dismiss are
     * swallowed.
     */
    var reading = false
    /**
     * Stored only for RC and SP reads so startTransparentActivity can forward the tag as the "Tag"
     * extra.
     */
    var nfcTag: Tag? = null
    @JvmField
    var nfcReader: NfcForegroundSetup? = null
    @JvmField
    var handler: Handler? = null
    @JvmField
    var timeoutTask: Runnable? = null
    @JvmField
    var commonInfo: CommonInfo? = null
    /**
     * Cleared before every screen launch and in onStart; the read callback does nothing while it
     * is false, and back navigation uses it to choose between reopening this screen and
     * C001InputActivity.
     */
    @JvmField
    var restartRequested = false

    //create activity transition
    @JvmField
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        @Suppress("UNCHECKED_CAST") (ViewStateHandler(this) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>)
    )


    /**
     * Re-reads CommonInfo from the intent each time and replaces commonInfo, so a missing extra
     * throws here; a null or empty title falls back to the lib_name string.
     */
    fun updateTitle() {
        commonInfo = intent.getParcelableExtra<CommonInfo>("CommonInfo")!!
        //set title
        val title = if (
            commonInfo?.title.isNullOrEmpty()
        ) {
            SpannableString(getString(R.string.lib_name))
        } else {
            SpannableString(commonInfo?.title)
        }
        // The span runs from 0 to the full length, so the whole title is drawn black whichever
        // source it came from.
        title.setSpan(
            ForegroundColorSpan(Color.BLACK), 0, title.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        supportActionBar?.title = title
    }

    companion object {
        const val DEFAULT_FLAG = 0

        //goto next activity to confirm
        @JvmStatic
        fun startConfirmActivity(activity: C002ReadActivity) {
            activity.restartRequested = false
            val intent = Intent(activity, C003ConfirmActivity::class.java)
            intent.putExtra("CommonInfo", activity.commonInfo)
            activity.resultLauncher.launch(intent)
        }

        //goto next activity to transparent
        fun startTransparentActivity(activity: C002ReadActivity) {
            activity.restartRequested = false
            val intent = Intent(activity, C003TransparentActivity::class.java)
            intent.putExtra("CommonInfo", activity.commonInfo)
            when (activity.commonInfo!!.kind) {
                ImageType.RC -> {
                    intent.putExtra("CardNumber", activity.commonInfo?.serial)
                }
                ImageType.SP -> {
                    intent.putExtra("CardNumber", activity.commonInfo?.photoId)
                }
                else -> {}
            }
            intent.putExtra("Tag", activity.nfcTag)
            activity.resultLauncher.launch(intent)
        }

        //go to error activity -- after error happend
        @JvmStatic
        fun startErrorActivity(activity: C002ReadActivity) {
            activity.restartRequested = false
            val intent = Intent(activity, Z001ErrorActivity::class.java)
            intent.putExtra("CommonInfo", activity.commonInfo)
            activity.resultLauncher.launch(intent)
        }

        /**
         * Builds a URL-encoded form body from the record, posts it on a new thread through
         * ConfirmCallback and lets CertStatusHandler receive the outcome; signBytes is sent as
         * base64 es_data.
         */
        fun sendCheckValidity(activity: C002ReadActivity, m: CommonInfo) {
            val api = HttpPostClient()
            val path = activity.getString(R.string.dtrust_api_path_check_validity)
            val cb = CertStatusHandler(activity)
            val esData = encodeBase64(m.signBytes)
            // setOf keeps insertion order, so the form fields appear as id, image_type, req_kbn,
            // es_data, then any cert fields; an identical duplicate pair would collapse into one.
            var pairs = setOf(
                Pair("id", m.label),
                Pair("image_type", m.kind.name),
                Pair("req_kbn", m.access.rawValue),
                Pair("es_data", esData)
            )
            //マイナンバーカードの場合は電子証明書を追加で送信
            if (m.kind == ImageType.MN && m.access != AuthMode.JUST_READ) {
                val cert1 = encodeBase64(m.fingerBytes)!!
                val cert2 = encodeBase64(m.sodBytes)!!
                pairs = pairs + Pair("cert1", cert1) + Pair("cert2", cert2)
            }
            // Each pair becomes key=value& with both sides UTF-8 URL-encoded, then the last & is
            // removed; for example (id, "a b") and (req_kbn, "1") give "id=a+b&req_kbn=1".
            val postParams = pairs.fold("") { formData, kv ->
                // API名とAPI値をForm形式に変換
                formData.plus(
                    "${
                        URLEncoder.encode(
                            kv.first,
                            "UTF-8"
                        )
                    }=${URLEncoder.encode(kv.second, "UTF-8")}&"
                )
            }.removeSuffix("&")

            // The scheme is fixed and subtitle supplies everything between "https:" and the API
            // path, so subtitle must begin with the host part that follows the colon.
            val url = "https:${m.subtitle}$path"
            thread(
                start = true,
                block = ConfirmCallback(api, url, postParams, cb)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // Without a CommonInfo extra, the crash screen is launched and this activity finishes
        // without setting a layout.
        if (intent.getParcelableExtra<CommonInfo>("CommonInfo") == null) {
            restartRequested = false
            val intent = Intent(this@C002ReadActivity, Z002CrashActivity::class.java)
            resultLauncher.launch(intent)
            finish()
        } else {
            setContentView(R.layout.activity_c002_read)
            //action bar style
            supportActionBar?.let {
                val color = ColorDrawable(resources.getColor(R.color.lightGray))
                it.setBackgroundDrawable(color)
                it.setDisplayHomeAsUpEnabled(true)
                it.setHomeAsUpIndicator(R.drawable.navback)
            }

            // Set up button listener
            val buttonStartRead: Button? = findViewById(R.id.C002BtnStartRead)
            // The click listener receives the button itself so it can change that button's state
            // when a scan begins.
            buttonStartRead?.setOnClickListener(NfcScanClickListener(this, buttonStartRead))
        }
    }

    /**
     * Does not check reading; blocking back while a read is in progress is left to onKeyDown.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The flag is copied and cleared before launching, so a read callback still pending sees
        // false and drops its result.
        val goRead = restartRequested
        restartRequested = false
        val intent: Intent = if (goRead) {
            Intent(this@C002ReadActivity, C002ReadActivity::class.java)
        } else {
            Intent(this, C001InputActivity::class.java)
        }
        intent.putExtra("CommonInfo", commonInfo)
        resultLauncher.launch(intent)
    }

    /**
     * Dismiss always cancels and finishes; every other item, including the up arrow, does nothing
     * while reading and otherwise behaves like back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //close (x) and back (<) clicked
        return when (item.itemId) {
            R.id.menu_dismiss -> {
                restartRequested = false
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
                true
            }
            else -> {
                if (reading) {
                    true
                } else {
                    val goRead = restartRequested
                    restartRequested = false
                    val intent: Intent = if (goRead) {
                        Intent(this@C002ReadActivity, C002ReadActivity::class.java)
                    } else {
                        Intent(this, C001InputActivity::class.java)
                    }
                    intent.putExtra("CommonInfo", commonInfo)
                    resultLauncher.launch(intent)
                    true
                }
            }
        }
    }

    /**
     * Reached when the foreground-dispatch pending intent built in onStart delivers a scanned tag
     * to this SINGLE_TOP instance.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Set first so that back input is blocked for the rest of the read.
        reading = true
        // キャンセルを防ぐ
        when (this.commonInfo!!.kind) {
            ImageType.RC, ImageType.SP -> {
                //到TransparentActivity時需要知道nfctag
                this.nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
            }
            else -> {}
        }
        // The CardData fields are filled from the commonInfo fields listed here exactly as
        // written; the session classes read them from this object.
        val cardData = CardData()
        commonInfo?.let {
            cardData.cardNumber = it.locale
            cardData.expiryDate = it.country
            cardData.holderName = it.address
            // issuer gets birthDate only when remarkY is "1", and is blank otherwise.
            cardData.issuer = if (it.remarkY == "1") it.birthDate else ""
            cardData.nationality = it.nationality
            cardData.sex = it.issuer
            cardData.photo = it.signature
            cardData.birthDate = it.serial
            cardData.address = it.photoId
            // serial is filled only in the two user-cert modes and pin only in the three
            // digital-sign modes; every other mode gets an empty string.
            cardData.serial = when (it.access) {
                AuthMode.READ_SIGN_WITH_USER_CERT,
                AuthMode.READ_SIGN_VERIFY_WITH_USER_CERT -> it.gender
                else -> ""
            }
            cardData.pin = when (it.access) {
                AuthMode.READ_SIGN_WITH_DIGITAL_SIGN,
                AuthMode.READ_SIGN_VERIFY_WITH_DIGITAL_SIGN,
                AuthMode.READ_VERIFY_WITH_DIGITAL_SIGN -> it.expiry
                else -> ""
            }
            // For PP both values are replaced by characters 2 to 7; for example "AB123456XY"
            // becomes "123456". A value shorter than eight characters or a null value throws here.
            if (it.kind == ImageType.PP) {
                cardData.cardNumber = it.locale!!.substring(2, 8)
                cardData.expiryDate = it.country!!.substring(2, 8)
            }
        }

        // Runs on the ReadTask thread and does nothing unless both restartRequested and reading
        // are true.
        val callback: (ReadState) -> Unit = label@{ state: ReadState ->
            if (!restartRequested) return@label
            if (!reading)  //IDｶードとの通信が終わった時点で処理無し
                return@label
            if (state.success) {
                //署名モードで読取状態が不正ならエラー画面へ
                when (commonInfo!!.access) {
                    AuthMode.READ_SIGN_WITH_DIGITAL_SIGN,
                    AuthMode.READ_SIGN_VERIFY_WITH_DIGITAL_SIGN,
                    AuthMode.READ_SIGN_WITH_USER_CERT,
                    AuthMode.READ_SIGN_VERIFY_WITH_USER_CERT -> {
                        // In the four signing modes, a success with progress other than 1 is still
                        // treated as a failure with ERR_5.
                        if (state.progress != 1) {
                            commonInfo?.mode = ErrorCode2.ERR_5
                            startErrorActivity(this)
                            return@label
                        }
                    }
                    else -> {
                    }
                }
                try {
                    //CommonInfoに値をセット
                    val cardInfo = state.record
                    // With a null record these copies are skipped; for MN the later cast of
                    // state.record still throws and ends in the ERR_5 catch.
                    if (cardInfo != null) {
                        commonInfo!!.reason = cardInfo.pinCode
                        commonInfo!!.summary = cardInfo.sessionId
                        commonInfo!!.cardType = cardInfo.response
                        commonInfo!!.cardVersion = cardInfo.challenge
                        commonInfo!!.photoBytes = cardInfo.data
                        commonInfo!!.faceBytes = cardInfo.header
                        commonInfo!!.signBytes = cardInfo.mac
                        commonInfo!!.extraBlocks = cardInfo.apdus
                        // Each kind's JSON converter casts the record to its own subtype, so a
                        // record of the wrong class throws and is reported as ERR_5 by the catch
                        // below.
                        commonInfo!!.checksum = when (commonInfo!!.kind) {
                            ImageType.MN -> {
                                toMyNumberCardJson(cardInfo as SecureRecord, commonInfo!!)
                            }
                            ImageType.DC -> {
                                toLicenseJson(cardInfo as DcCardInfo)
                            }
                            ImageType.RC, ImageType.SP -> {
                                // An RC read must return docNumber "1" and an SP read "2"; for
                                // example, SP with docNumber "1" goes to ERR_6. A
                                // non-PassportRecord skips this check and then fails the cast.
                                if (cardInfo is PassportRecord && !(
                                            ((commonInfo!!.kind == ImageType.RC) && (cardInfo.docNumber == "1")) ||
                                                    ((commonInfo!!.kind == ImageType.SP) && (cardInfo.docNumber == "2"))
                                            )
                                ) {
                                    commonInfo?.mode = ErrorCode2.ERR_6
                                    startErrorActivity(this)
                                    return@label
                                }
                                toResidenceCardJson(cardInfo as PassportRecord)
                            }
                            ImageType.PP -> {
                                toPassportJson(cardInfo as CardInfoRecord)
                            }
                            else -> {
                                ""
                            }
                        }
                        // These two fields are what sendCheckValidity later encodes as cert1 and
                        // cert2.
                        if (commonInfo!!.kind == ImageType.MN && commonInfo!!.access != AuthMode.JUST_READ) {
                            //Append Secure Data for 署名
                            commonInfo!!.fingerBytes = (cardInfo as SecureRecord).payload
                            commonInfo!!.sodBytes = cardInfo.trailer
                        }
                    }
                    //マイナンバーカードの場合は有効期限チェック
                    if (commonInfo!!.kind == ImageType.MN) {
                        val cert = state.record as SecureRecord
                        val cardNo = if (cert.cardNo != null && cert.cardNo!!.isNotEmpty()
                        ) cert.cardNo!! else commonInfo!!.country!!
                        if (commonInfo!!.cardType.isNotEmpty() && cardNo.isNotEmpty()) {
                            // Takes four characters of cardNo and characters 4 to 7 of cardType to
                            // build an eight-character yyyyMMdd string; shorter inputs throw and
                            // end in the ERR_5 catch.
                            val cardDate = "${cardNo.substring(0, 4)}${
                                commonInfo!!.cardType.substring(
                                    4,
                                    8
                                )
                            }"
                            val today1 = Date()
                            // Uses the device's default time zone and locale for the current date.
                            val today2 = SimpleDateFormat("yyyyMMdd").format(today1)
                            // Both sides are eight-digit yyyyMMdd strings, so string order matches
                            // date order and any date before today gives ERR_11.
                            if (cardDate < today2) {
                                commonInfo?.mode = ErrorCode2.ERR_11
                                return@label startErrorActivity(this)
                            }
                        }
                    }
                    //戻るボタンを押していたら、ここで読取処理中止
                    if (!restartRequested) return@label
                    //有効性確認APIへの送信が必要な組み合わせ
                    if (commonInfo!!.kind == ImageType.MN && when (commonInfo!!.access) {
                            AuthMode.READ_SIGN_VERIFY_WITH_USER_CERT,
                            AuthMode.READ_SIGN_VERIFY_WITH_DIGITAL_SIGN,
                            AuthMode.READ_VERIFY_WITH_DIGITAL_SIGN
                            ->
                                true
                            else ->
                                false
                        }
                        || commonInfo!!.kind == ImageType.DC && commonInfo!!.access == AuthMode.READ_SIGN_VERIFY_WITH_OTHER
                    ) {
                        sendCheckValidity(this, commonInfo!!)
                    } else {
                        if (!restartRequested) return@label
                        // RC and SP need the stored tag on the transparent screen; every other
                        // kind goes straight to confirmation.
                        when (this.commonInfo!!.kind) {
                            ImageType.RC, ImageType.SP -> startTransparentActivity(this)
                            else -> //MN, DCの場合は直に最終確認に進む
                                startConfirmActivity(this)
                        }
                    }
                } catch (exp: Exception) {
                    if (restartRequested) {
                        commonInfo?.mode = ErrorCode2.ERR_5
                        startErrorActivity(this)
                    }
                }
            } else {
                if (restartRequested) {
                    when (state.error) {
                        // For MN and DC the step, retry and attempt counts are kept for the error
                        // screen and control falls through to the shared state copy below; other
                        // kinds open the error screen at once.
                        ReadErrorCode.ERR_1 -> {
                            when (commonInfo!!.kind) {
                                ImageType.MN, ImageType.DC -> {
                                    commonInfo!!.pageCount = state.step
                                    commonInfo!!.pageIndex = state.retries
                                    commonInfo!!.flags = state.attempts
                                    commonInfo!!.mode = ErrorCode2.ERR_2
                                }
                                else -> {
                                    commonInfo!!.mode = ErrorCode2.ERR_4
                                    commonInfo!!.verifyState = state.mainType
                                    return@label startErrorActivity(this)
                                }
                            }
                        }
                        // ERR_3 also falls through, so its verify, read and sign states are
                        // recorded before the error screen opens.
                        ReadErrorCode.ERR_3 -> commonInfo!!.mode = ErrorCode2.ERR_12
                        ReadErrorCode.ERR_4 -> {
                            commonInfo!!.mode = ErrorCode2.ERR_13
                            return@label startErrorActivity(this)
                        }
                        else -> {
                            commonInfo!!.mode = ErrorCode2.ERR_6
                            return@label startErrorActivity(this)
                        }
                    }
                    // Reached only for ERR_1 with MN or DC and for ERR_3; the other failure
                    // branches return earlier.
                    commonInfo!!.verifyState = state.mainType
                    commonInfo!!.readState = state.subType
                    commonInfo!!.signState = state.lastType
                    startErrorActivity(this)
                }
            }
        }

        // nfcReader stays null when onStart found no label, and then no read is started even
        // though reading is already true.
        nfcReader?.let {
            // Start the task with the configured ImageSpec
            val session = when(it.session.imageType) {
                CardImageType.imageTypePP -> PassportReader(it.session, cardData, intent)
                CardImageType.imageTypeDC -> DcReadTask(it.session, cardData, intent)
                CardImageType.imageTypeRC, CardImageType.imageTypeSP -> RcSpReadTask(it.session, cardData, intent)
                else -> NfcTagSession(it.session, cardData, intent, it.activity)
            }
            thread(
                start = true,
                block = ReadTask(session, callback)
            )
        }
    }

    /**
     * The menu, and so the dismiss item, is inflated only when docNumberC is "1"; returning true
     * still allows an empty menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The close menu is shown only when docNumberC is "1".
        if (this.commonInfo?.docNumberC == "1") {
            menuInflater.inflate(R.menu.menu_main, menu)
        }
        return true
    }

    /**
     * Maps each supported kind to its display string; any other kind yields an empty label.
     */
    fun imageTypeLabel(type: ImageType): String {
        return when(type) {
            ImageType.MN -> getString(R.string.image_type_mn)
            ImageType.DC -> getString(R.string.image_type_dc)
            ImageType.RC -> getString(R.string.image_type_rc)
            ImageType.SP -> getString(R.string.image_type_sp)
            ImageType.PP -> getString(R.string.image_type_pp)
            else -> ""
        }
    }

    override fun onResume() {
        super.onResume()
        updateTitle()

        val topMessageText: TextView? = findViewById(R.id.C002TxtIntroTopMsg)
        if (topMessageText != null) {
            // The format string receives the same label twice.
            topMessageText.text = String.format(getString(R.string.c002_top_msg), imageTypeLabel(commonInfo!!.kind), imageTypeLabel(commonInfo!!.kind))
        }

        // The button is re-enabled only when no result is pending and it is visible but disabled.
        if (!restartRequested) {
            // Re-enable the start-read button
            val buttonStartRead: Button = findViewById(R.id.C002BtnStartRead)
            if (buttonStartRead.visibility == View.VISIBLE && !buttonStartRead.isEnabled) {
                buttonStartRead.isEnabled = true
            }
        }
    }

    /**
     * Runs before onResume, so commonInfo and nfcReader are ready before the next tag can arrive.
     */
    override fun onStart() {
        super.onStart()

        restartRequested = false
        //Title変更
        updateTitle()
        // The pending intent reopens this same class as SINGLE_TOP so a scanned tag reaches
        // onNewIntent on this instance; it is mutable so the system can add the tag extras.
        val flags = PendingIntent.FLAG_MUTABLE
        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags
        )
        val label = commonInfo!!.label
        // A null or empty label leaves nfcReader as it was, which is null on a fresh activity.
        if (label != null && label.isNotEmpty()) {
            val imageSpec = ImageSpec()
            imageSpec.imagePath = label
            when (commonInfo!!.kind) {
                ImageType.MN -> imageSpec.imageType = CardImageType.imageTypeMN
                ImageType.DC -> imageSpec.imageType = CardImageType.imageTypeDC
                ImageType.RC -> imageSpec.imageType = CardImageType.imageTypeRC
                ImageType.SP -> imageSpec.imageType = CardImageType.imageTypeSP
                ImageType.PP -> {
                    imageSpec.imageType = CardImageType.imageTypePP
                }
                else -> {}
            }
            // Kinds outside the five cases leave imageType at ImageSpec's default.
            nfcReader = NfcForegroundSetup(imageSpec, this, pendingIntent)
        }

        // fragmentで待機画面表示
        val fragment = IntroFragment()

        // Display the start reading button
        val buttonStartRead: Button = findViewById(R.id.C002BtnStartRead)
        buttonStartRead.visibility = View.VISIBLE

        // The intro fragment is replaced on every start, so returning to this screen always shows
        // the waiting view again.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.C002CardReaderContainer, fragment)
        fragmentTransaction.commit()
    }

    override fun onPause() {
        super.onPause()
        // Foreground dispatch is turned off while paused, so tags scanned in the background are
        // not sent to this screen.
        nfcReader?.let {
            it.nfcAdapter?.disableForegroundDispatch(it.activity)
        }
        // reading is reset only when a timeout task exists; without one it stays true after
        // pausing.
        timeoutTask?.let {
            reading = false
            handler?.removeCallbacks(it)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While reading, back returns false without calling the superclass, so the default back
        // handling there is not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && reading) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
