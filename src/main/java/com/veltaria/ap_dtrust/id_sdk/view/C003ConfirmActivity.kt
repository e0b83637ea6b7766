/*
 * Shows the identity data read from a card for confirmation, choosing which rows are visible and
 * how each field is formatted by the document kind stored in the shared CommonInfoHolder. Each
 * time the activity becomes visible, setupLayout reloads the data from the launching intent, sets
 * row visibility and the action bar, then calls showCardInfo to fill the views. Any exception
 * while filling them sets error mode ERR_5 and opens the error screen. The processing flag gates
 * menu items and the back key, and every screen opened from here goes through one launcher whose
 * results go to ActivityResultHandler.
 */
package com.veltaria.ap_dtrust.id_sdk.view

import app.handlers.ActivityResultHandler
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat

import com.gemalto.jp2.JP2Decoder

import app.handlers.CommonInfoHolder
import app.handlers.ViewClickHandler
import app.handlers.FormUtilsKt.genderLabel

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

import jp.co.cyvatro.sbiauth.R

class C003ConfirmActivity : androidx.appcompat.app.AppCompatActivity() {
    /**
     * While true, options menu selections are ignored and the back key-down event is not
     * forwarded.
     */
    var processing = false
    /**
     * Set from the intent only for RC and SP documents; when non-null, showCardInfo loads it
     * through MediaStore into the document image view.
     */
    var imageUri: Uri? = null
    /**
     * Read from the "File" extra for RC and SP documents only.
     */
    var imageFile: File? = null
    /**
     * onStart sets this after laying out so the onResume that follows skips a second setupLayout;
     * onResume clears it, so a resume not preceded by onStart lays out again.
     */
    private var laidOutOnStart = false

    /**
     * Registered as a property initializer so registration happens before the activity is started,
     * which the Activity Result API requires.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        @Suppress("UNCHECKED_CAST") (ActivityResultHandler(this) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>)
    )

    /**
     * Fills the views for the current document kind from CommonInfoHolder.commonInfo, so it must
     * run after setupLayout has loaded that data and imageUri. Decoding or reading failures
     * propagate to setupLayout, which turns them into error mode ERR_5; with no data present it
     * does nothing.
     */
    @Throws(IOException::class)
    fun showCardInfo() {
        val cardInfo = CommonInfoHolder.commonInfo
        if (cardInfo != null) {
            val photoView = findViewById<ImageView>(R.id.C003ImgPortrait)
            when (cardInfo.kind) {
                ImageType.RC, ImageType.SP -> {
                    val buffer = cardInfo.photoBytes
                    // An empty portrait buffer hides the portrait instead of decoding it;
                    // otherwise JP2Decoder is given the raw JPEG 2000 bytes.
                    if (buffer.isEmpty()) {
                        photoView.visibility = View.GONE
                    } else {
                        photoView.visibility = View.VISIBLE
                        photoView.setImageBitmap(JP2Decoder(buffer).decode())
                    }

                    val extractedText = cardInfo.summary
                    val addressView = findViewById<TextView>(R.id.C003TBoxAddress)
                    // A null or empty summary falls back to the fixed label string.
                    addressView.text = extractedText?.takeIf { it.isNotEmpty() } ?: "券面記載事項を参照"

                    // Only RC and SP documents carry a captured image URI, which setupLayout reads
                    // from the intent.
                    if (imageUri != null) {
                        val baseMapImg =
                            MediaStore.Images.Media.getBitmap(this.contentResolver, imageUri)
                        val imageView = findViewById<ImageView>(R.id.C003ImgDocImage)
                        imageView.setImageBitmap(baseMapImg)
                    }
                }
                ImageType.DC -> {
                    val portraitBytes = cardInfo.photoBytes
                    photoView.setImageBitmap(JP2Decoder(portraitBytes).decode())

                    val linerGaiji = findViewById<TextView>(R.id.C003TboxName)
                    // Matches a bracketed optional minus sign and digits, such as "[123]", "[-4]"
                    // or "[]"; each match is shown as ● in the name and address.
                    val pat = Pattern.compile("\\[\\-?\\d*\\]")
                    var nameText: String? = null
                    val nameData = cardInfo.reason
                    if (nameData != null) {
                        val match = pat.matcher(nameData)
                        nameText = match.replaceAll("●")
                    }
                    linerGaiji.text = nameText

                    val rawAddress = cardInfo.summary
                    val addrView = findViewById<TextView>(R.id.C003TBoxAddress)
                    var addressText: String? = null
                    if (rawAddress != null) {
                        val matcher = pat.matcher(rawAddress)
                        addressText = matcher.replaceAll("●")
                    }

                    addrView.text = addressText
                    // Compares what is now displayed with the raw name and address; when they
                    // differ, a replacement took place and the C003LblGaiji notice is made
                    // visible.
                    if (findViewById<TextView>(R.id.C003TboxName).text != cardInfo.reason ||
                        findViewById<TextView>(R.id.C003TBoxAddress).text != cardInfo.summary) {
                        findViewById<LinearLayout>(R.id.C003LblGaiji).visibility = View.VISIBLE
                    }

                    // The DC birth date is seven characters: an era digit followed by two-digit
                    // year, month and day. For example "3630415" gives the nengo_showa string
                    // followed by "63年04月15日", and a first digit outside 1 to 5 uses
                    // nengo_unknown. A value shorter than seven characters throws from substring.
                    if (!cardInfo.cardType.isNullOrBlank()) {
                        val cardDate = cardInfo.cardType
                        val firstChar = cardDate!![0]
                        val nengoStr = when (firstChar) {
                            '1' -> getString(R.string.nengo_meiji)
                            '2' -> getString(R.string.nengo_taisho)
                            '3' -> getString(R.string.nengo_showa)
                            '4' -> getString(R.string.nengo_heisei)
                            '5' -> getString(R.string.nengo_reiwa)
                            else -> getString(R.string.nengo_unknown)
                        }
                        val tbox = findViewById<TextView>(R.id.C003TBoxBirthDt)
                        tbox.text = String.format(
                            "%s%s年%s月%s日", nengoStr,
                            cardDate.substring(1, 3),
                            cardDate.substring(3, 5),
                            cardDate.substring(5, 7)
                        )
                    }
                }
                ImageType.PP -> {
                    val imgPortrait = cardInfo.photoBytes
                    // PP portraits are decoded with BitmapFactory rather than JP2Decoder.
                    photoView.setImageBitmap(BitmapFactory.decodeByteArray(
                        imgPortrait,
                        0,
                        imgPortrait.size
                    ))
                    val nameView = findViewById<TextView>(R.id.C003TboxName)
                    nameView.text = cardInfo.reason

                    val sexView = findViewById<TextView>(R.id.C003TBoxGender)
                    // The gender text comes from genderLabel applied to cardVersion.
                    sexView.text = genderLabel(cardInfo.cardVersion, this )
                    if (!cardInfo.cardType.isNullOrBlank()) {
                        val cardDate = cardInfo.cardType
                        val dtbox = findViewById<TextView>(R.id.C003TBoxBirthDt)
                        // Chooses the century for a six-character yyMMdd value by comparing its
                        // two-digit year with the last two digits of the current year, as strings.
                        // With current suffix "24" and cardType "850312", "24" < "85" so the
                        // prefix is 19, giving "1985年03月12日"; with "100312" the prefix is 20. A
                        // year equal to the current suffix counts as this century.
                        val curYear = SimpleDateFormat("yyyy").format(Date())
                        val curTar = curYear.substring(2)
                        val curMac = cardDate!!.substring(0,2)
                        var yym = ""
                        if (curTar< curMac){
                            yym = 19.toString() + cardDate
                        } else {
                            yym = 20.toString() + cardDate
                        }
                        dtbox.text = String.format("%s年%s月%s日",
                            yym.substring(0 ,4),
                            yym.substring(4,6),
                            yym.substring(6))
                    }
                }
                else -> {
                    // Any other kind shows name, address, gender and date as stored, with no
                    // bracket replacement.
                    val faceBytes = cardInfo.photoBytes
                    if(faceBytes.isNotEmpty()){
                        photoView.setImageBitmap(JP2Decoder(faceBytes).decode())
                    } else {
                        findViewById<ImageView>(R.id.C003ImgPortrait).visibility = View.GONE
                    }
                    val nameView = findViewById<TextView>(R.id.C003TboxName)
                    nameView.text = cardInfo.reason

                    val addrView = findViewById<TextView>(R.id.C003TBoxAddress)
                    addrView.text = cardInfo.summary

                    val sexView = findViewById<TextView>(R.id.C003TBoxGender)
                    sexView.text = genderLabel(cardInfo.cardVersion, this)

                    val dateView = findViewById<TextView>(R.id.C003TBoxBirthDt)
                    // Here cardType is read as yyyyMMdd, e.g. "19850312" becomes "1985年03月12日";
                    // everything from index 6 on is taken as the day.
                    if (!cardInfo.cardType.isNullOrBlank()) {
                        val cardDate = cardInfo.cardType
                        dateView.text = String.format(
                            "%s年%s月%s日",
                            cardDate!!.substring(0, 4),
                            cardDate.substring(4, 6),
                            cardDate.substring(6)
                        )
                    }
                }
            }
            // The guide text is written only when present, leaving the layout's text otherwise.
            if (!cardInfo.resultGuide.isNullOrEmpty()){
                val resultView = findViewById<TextView>(R.id.C003ResultGuide)
                resultView?.text = cardInfo.resultGuide
            }
        }
    }

    /**
     * Passes the current shared data, including any mode set just before the call, to the error
     * screen.
     */
    fun launchErrorActivity() {
        val secondIntent = Intent(this, Z001ErrorActivity::class.java)
        secondIntent.putExtra("CommonInfo", CommonInfoHolder.commonInfo)
        resultLauncher.launch(secondIntent)

    }

    fun setupLayout() {
        // Overwrites the shared holder with the intent's copy on every layout, so changes made to
        // the holder while this screen is shown are replaced by the launch data.
        CommonInfoHolder.commonInfo = intent.getParcelableExtra("CommonInfo")
        // File and Uri extras are read only for RC and SP; for other kinds imageUri keeps any
        // earlier value.
        if (CommonInfoHolder.commonInfo?.kind == ImageType.RC
            || CommonInfoHolder.commonInfo?.kind == ImageType.SP) {
                imageFile = intent.extras?.get("File") as File?
                imageUri = intent.extras?.get("Uri") as Uri?
        }

        val cardInfo = CommonInfoHolder.commonInfo
        if (cardInfo != null) {
            // RC/SP show the portrait, address and document image; DC shows name and address; PP
            // shows name and gender; other kinds show all four rows. The birth-date row is hidden
            // only for RC/SP and otherwise keeps the layout's setting.
            when (cardInfo.kind) {
                ImageType.RC, ImageType.SP -> {
                    findViewById<ImageView>(R.id.C003ImgPortrait).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.C003RowName).visibility = View.GONE
                    findViewById<TableRow>(R.id.C003RowAddress).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.C003RowGender).visibility = View.GONE
                    findViewById<TableRow>(R.id.C003RowBirthDt).visibility = View.GONE
                    findViewById<ImageView>(R.id.C003ImgDocImage).visibility = View.VISIBLE
                }
                ImageType.DC -> {
                    findViewById<ImageView>(R.id.C003ImgPortrait).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.C003RowName).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.C003RowAddress).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.C003RowGender).visibility = View.GONE
                    findViewById<ImageView>(R.id.C003ImgDocImage).visibility = View.GONE
                }
                ImageType.PP -> {
                    findViewById<ImageView>(R.id.C003ImgPortrait).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.C003RowName).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.C003RowAddress).visibility = View.GONE
                    findViewById<TableRow>(R.id.C003RowGender).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.C003ImgDocImage).visibility = View.GONE
                }
                else -> {
                    findViewById<ImageView>(R.id.C003ImgPortrait).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.C003RowName).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.C003RowAddress).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.C003RowGender).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.C003ImgDocImage).visibility = View.GONE
                }
            }
        }

        val bar = supportActionBar
        if (bar != null) {
            bar.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(this, R.color.lightGray))
            )

            bar.setDisplayHomeAsUpEnabled(true)
            bar.setHomeAsUpIndicator(R.drawable.navback)

            // The title is fieldE when present, otherwise the lib_name string, and it is drawn in
            // black across its full length.
            val sourceTitle =
                if (CommonInfoHolder.commonInfo?.fieldE.isNullOrEmpty()) {
                    getString(R.string.lib_name)
                } else {
                    CommonInfoHolder.commonInfo?.fieldE
                }
            val centerTitle = SpannableString(sourceTitle)
            centerTitle.setSpan(ForegroundColorSpan(Color.BLACK), 0, centerTitle.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            bar.title = centerTitle
        }

        // Any exception while filling the views, not only IOException, sets mode ERR_5 and routes
        // to the error screen.
        try {
            showCardInfo()
        } catch (e: Exception) {
            CommonInfoHolder.commonInfo?.setMode(ErrorCode2.ERR_5)
            launchErrorActivity()
        }
    }

    /**
     * Back clears the read results in the shared holder object itself, then reopens
     * C002ReadActivity with the cleared data so a new read starts empty. The superclass back
     * behaviour is not invoked.
     */
    override fun onBackPressed() {
        val intent: Intent = Intent(this, C002ReadActivity::class.java)
        val errorData = CommonInfoHolder.commonInfo

        // 読み取り情報を初期化
        if (errorData != null) {
            errorData.reason = ""
            errorData.summary = ""
            errorData.cardType = ""
            errorData.cardVersion = ""
            errorData.photoBytes = byteArrayOf()
            errorData.faceBytes = byteArrayOf()
            errorData.signBytes = byteArrayOf()
            errorData.fingerBytes = byteArrayOf()
            errorData.sodBytes = byteArrayOf()
            errorData.extraBlocks = emptyList()
            errorData.checksum = ""
        }
        intent.putExtra("CommonInfo", errorData)
        resultLauncher.launch(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val headInfo = CommonInfoHolder.commonInfo
        // The menu is only inflated when docNumberC is "1". Returning true regardless still shows an
        // empty menu area.
        if (headInfo?.docNumberC == "1") { menuInflater.inflate(R.menu.menu_main, menu) }
        return true
    }

    /**
     * Dismiss cancels with an empty intent and finishes. Any other item, including the home/up
     * arrow, reopens C002ReadActivity with the shared data left as is, unlike the back key, which
     * clears it. Every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (!processing) {
            if (id == R.id.menu_dismiss) {
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
            } else {
                val intent: Intent = Intent(this, C002ReadActivity::class.java)
                intent.putExtra("CommonInfo", CommonInfoHolder.commonInfo)
                resultLauncher.launch(intent)
            }
        }
        return true
    }

    /**
     * Lays out before attaching ViewClickHandler to the send button; the flag stops the following
     * onResume from laying out again.
     */
    override fun onStart() {
        super.onStart()
        setupLayout()
        laidOutOnStart = true

        val sender = findViewById<Button>(R.id.C003BtnSend)
        sender?.setOnClickListener(ViewClickHandler(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces light mode across the app before the layout is inflated.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(R.layout.activity_c003_confirm)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back Key 無効
        return if (keyCode == KeyEvent.KEYCODE_BACK && processing) {
            // While processing, the back key-down is neither handled nor passed to super.
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs setupLayout only when onStart did not just do so, then resets the flag for the next
        // resume.
        if (!laidOutOnStart) setupLayout()
        laidOutOnStart = false
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
