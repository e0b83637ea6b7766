package idsdk

import android.app.Activity
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.tech.IsoDep
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.handlers.DtrustCardData
import com.veltaria.ap_dtrust.id_sdk.view.AuthMode
import com.veltaria.ap_dtrust.id_sdk.view.C001InputActivity
import com.veltaria.ap_dtrust.id_sdk.view.C002ReadActivity
import com.veltaria.ap_dtrust.id_sdk.view.C003ConfirmActivity
import com.veltaria.ap_dtrust.id_sdk.view.C003TransparentActivity
import com.veltaria.ap_dtrust.id_sdk.view.ErrorCode2
import com.veltaria.ap_dtrust.id_sdk.view.ImageType
import com.veltaria.ap_dtrust.id_sdk.view.Z001ErrorActivity
import crypto.CheckDigit
import jp.co.cyvatro.sbiauth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNfcAdapter
import standin.IdCardStandIn
import standin.IdCardStandIn.tlv
import standin.TrustServerStandIn
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

/** Lets IsoDep talk to the tag's INfcTag (the stand-in card) instead of Robolectric's canned answers. */
@Implements(IsoDep::class)
class RealIsoDep

@Implements(className = "android.nfc.tech.BasicTagTechnology")
class RealBasicTagTechnology

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [RealIsoDep::class, RealBasicTagTechnology::class])
class IdSdkTest {
    private lateinit var server: TrustServerStandIn

    @Before fun setUp() {
        server = TrustServerStandIn("USERNAME", "PASSWORD").start()
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>().packageManager)
            .setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(ApplicationProvider.getApplicationContext())).setEnabled(true)
    }

    @After fun tearDown() = server.stop()

    private fun info(kind: ImageType, access: AuthMode = AuthMode.JUST_READ) = DtrustCardData().apply {
        label = "id-1"; this.kind = kind; this.access = access; subtitle = server.base()
    }

    private fun await(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met")
    }

    /** Waits for the next screen the activity starts (readers and posts run on other threads). */
    private fun awaitStarted(activity: Activity): Intent {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no screen started")
    }

    /** C001 with the typed fields; returns the started C001 after "next" was clicked. */
    private fun input(info: DtrustCardData, vararg fields: Pair<Int, String>): C001InputActivity {
        val c001 = Robolectric.buildActivity(C001InputActivity::class.java,
            Intent().putExtra("CommonInfo", info)).setup().get()
        fields.forEach { (id, text) -> c001.findViewById<EditText>(id).setText(text) }
        c001.findViewById<Button>(R.id.C001BtnNext).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return c001
    }

    /** C002 from the intent C001 started: "start reading", then the card is held to the phone. */
    private fun read(intent: Intent, card: IdCardStandIn): C002ReadActivity {
        val controller = Robolectric.buildActivity(C002ReadActivity::class.java, intent).setup()
        controller.get().findViewById<Button>(R.id.C002BtnStartRead).performClick()
        controller.newIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag()))
        return controller.get()
    }

    private fun <T : Activity> show(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test fun passportIsReadFromInputToConfirm() {
        val cd = { s: String -> s + CheckDigit().compute(s) }
        val mrz = "P<JPNYAMADA<<TARO".padEnd(44, '<') + cd("TK1234567") + "JPN" + cd("850101") + "M" + cd("300101") + "<".repeat(14) + "02"
        val jpeg = java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB).apply { setRGB(3, 5, 0xFF8000) }, "jpg", it)
        }.toByteArray()
        val face = tlv(0x7F61, tlv(0x02, byteArrayOf(1)) + tlv(0x7F60, tlv(0xA1, tlv(0x80, byteArrayOf(1))) +
            tlv(0x5F2E, ByteArray(20) + jpeg)))
        val card = IdCardStandIn().file("A0000002471001", "0101", tlv(0x61, tlv(0x5F1F, mrz.toByteArray())), 0)
            .file("A0000002471001", "0102", tlv(0x75, face), 0)
        card.mrzKey = cd("TK1234567") + cd("850101") + cd("300101")

        val c001 = input(info(ImageType.PP), R.id.C001PpTboxDocumentNo to "TK1234567",
            R.id.C001PpTboxBirthDt to "19850101", R.id.C001PpTboxExprDt to "20300101")
        val c002 = read(shadowOf(c001).nextStartedActivity, card)
        val confirm = awaitStarted(c002)
        assertEquals(C003ConfirmActivity::class.java.name, confirm.component!!.className)
        val c003 = show(C003ConfirmActivity::class.java, confirm)

        assertEquals("YAMADA TARO", text(c003, R.id.C003TboxName))
        assertEquals("1985年01月01日", text(c003, R.id.C003TBoxBirthDt))
        assertEquals(c003.getString(R.string.gender_male), text(c003, R.id.C003TBoxGender))

        // "send" posts the result to the trust server and returns RESULT_OK with CommonInfo
        c003.findViewById<Button>(R.id.C003BtnSend).performClick()
        await { c003.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(c003).resultCode)
        assertEquals("TK1234567", shadowOf(c003).resultIntent.getParcelableExtra<DtrustCardData>("CommonInfo")!!.signature)
        assertEquals("4", server.reportedStatus["id-1"])
    }

    /** An uncompressed 8-bit grey TIFF of 4 x 2 pixels. */
    private fun tiff(): ByteArray {
        val b = ByteBuffer.allocate(8 + 2 + 9 * 12 + 4 + 8).order(ByteOrder.LITTLE_ENDIAN)
        b.put("II".toByteArray()).putShort(42).putInt(8).putShort(9)
        val pixels = 8 + 2 + 9 * 12 + 4
        listOf(256 to 4, 257 to 2, 258 to 8, 259 to 1, 262 to 1, 273 to pixels, 277 to 1, 278 to 2, 279 to 8).forEach { (tag, v) ->
            if (tag == 273 || tag == 279) b.putShort(tag.toShort()).putShort(4).putInt(1).putInt(v)
            else b.putShort(tag.toShort()).putShort(3).putInt(1).putShort(v.toShort()).putShort(0)
        }
        b.putInt(0).put(byteArrayOf(0, 40, 80, 120, -96, -56, -16, -1))
        return b.array()
    }

    /** A small JPEG 2000 image, as the card stores the face photo. */
    private fun jp2() = java.io.ByteArrayOutputStream().also {
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpeg2000", it)
    }.toByteArray()

    /** JIS X 0208 code bytes, as the card stores text (EUC-JP without its high bits). */
    private fun jis(s: String) = s.toByteArray(Charset.forName("EUC-JP")).map { (it.toInt() and 0x7F).toByte() }.toByteArray()

    private fun residenceCard(number: String) = IdCardStandIn().apply {
        cardNumber = number
        val df1 = "D392F0004F0200000000000000000000"
        val df2 = "D392F0004F0300000000000000000000"
        file(IdCardStandIn.MF, "000A", tlv(0xC1, "1".toByteArray()), 0)
        file(df1, "0005", tlv(0xD0, tiff()), 0x1B58)
        file(df1, "0006", tlv(0xD1, jp2()), 0xBB8)
        file(df2, "0001", tlv(0xD2, "20240401".toByteArray()) + tlv(0xD3, "131016".toByteArray()) +
            tlv(0xD4, jis("東京都千代田区霞が関一丁目")), 0x14E)
        file(df2, "0002", tlv(0xD5, byteArrayOf(0x20)), 0x78)
        file(df2, "0003", tlv(0xD6, byteArrayOf(0x20)), 0x78)
        file(df2, "0004", tlv(0xD7, "0".toByteArray()), 1)
        file("D392F0004F0400000000000000000000", "0002", tlv(0xDB, byteArrayOf(0)) + tlv(0xDA, byteArrayOf(0)), 0x5B0)
    }

    @Test fun residenceCardIsReadFromInputToConfirm() {
        val c001 = input(info(ImageType.RC), R.id.C001RcTboxRcNumber to "AB12345678CD")
        val c002 = read(shadowOf(c001).nextStartedActivity, residenceCard("AB12345678CD"))
        val transparent = awaitStarted(c002)
        assertEquals(C003TransparentActivity::class.java.name, transparent.component!!.className)
        val confirm = awaitStarted(show(C003TransparentActivity::class.java, transparent))
        assertEquals(C003ConfirmActivity::class.java.name, confirm.component!!.className)
        val c003 = show(C003ConfirmActivity::class.java, confirm)

        assertEquals("東京都千代田区霞が関一丁目", text(c003, R.id.C003TBoxAddress))
        assertNotNull(c003.imageUri)
        assertNotNull(c003.findViewById<android.widget.ImageView>(R.id.C003ImgPortrait).drawable)
    }

    @Test fun drivingLicenceIsReadFromInputToConfirm() {
        val card = IdCardStandIn().apply {
            file(IdCardStandIn.MF, "0001", ByteArray(0), 1).file(IdCardStandIn.MF, "0002", ByteArray(0), 1)
            pins["0001"] = "1234"; pins["0002"] = "5678"
            file("A00000023101", "0001", tlv(0x12, jis("運転太郎")) + tlv(0x16, "3600102".toByteArray()) +
                tlv(0x21, "東京都".toByteArray()), 0)
            file("A00000023101", "0002", tlv(0x51, byteArrayOf(0) + jis("追記")), 0)
            file("A00000023102", "0001", tlv(0xB1, jp2()), 0)
        }
        val c001 = input(info(ImageType.DC), R.id.C001DcTboxPw1 to "1234", R.id.C001DcTboxPw2 to "5678")
        val c003 = show(C003ConfirmActivity::class.java, awaitStarted(read(shadowOf(c001).nextStartedActivity, card)))

        assertEquals("運転太郎", text(c003, R.id.C003TboxName))
        assertEquals("東京都", text(c003, R.id.C003TBoxAddress))
        assertEquals(c003.getString(R.string.nengo_showa) + "60年01月02日", text(c003, R.id.C003TBoxBirthDt))
    }

    @Test fun wrongLicencePinShowsTheTriesLeft() {
        val card = IdCardStandIn().apply { file(IdCardStandIn.MF, "0001", ByteArray(0), 1); pins["0001"] = "1234" }
        val c001 = input(info(ImageType.DC), R.id.C001DcTboxPw1 to "9999", R.id.C001DcTboxPw2 to "5678")
        val z001 = show(Z001ErrorActivity::class.java, awaitStarted(read(shadowOf(c001).nextStartedActivity, card)))
        assertEquals(String.format(z001.getString(R.string.e_msg_err2), z001.getString(R.string.auth_error_type_pw1), 2),
            text(z001, R.id.Z001TviewErrorMessage))
    }

    @Test fun myNumberCardStopsAtTheBlankPkiAid() {
        // The My Number card's AIDs are blank in the source, so SELECT of the PKI applet is refused
        // (6A82) and the read ends on the error screen with ERR_6.
        val c001 = input(info(ImageType.MN, AuthMode.READ_VERIFY_WITH_DIGITAL_SIGN),
            R.id.C001MnTboxDigitalSignCertPw to "ABC123")
        val error = awaitStarted(read(shadowOf(c001).nextStartedActivity, IdCardStandIn()))
        assertEquals(ErrorCode2.ERR_6, error.getParcelableExtra<DtrustCardData>("CommonInfo")!!.mode)
        assertEquals(Z001ErrorActivity::class.java.name, error.component!!.className)
    }

    @Test fun invalidInputIsRefused() {
        val c001 = input(info(ImageType.RC), R.id.C001RcTboxRcNumber to "AB12")
        assertNull(shadowOf(c001).nextStartedActivity)
        val pp = input(info(ImageType.PP), R.id.C001PpTboxDocumentNo to "TK1234567",
            R.id.C001PpTboxBirthDt to "19851301", R.id.C001PpTboxExprDt to "20300101")
        assertNull(shadowOf(pp).nextStartedActivity)
    }

    @Test fun nfcOffShowsItsError() {
        shadowOf(NfcAdapter.getDefaultAdapter(ApplicationProvider.getApplicationContext())).setEnabled(false)
        val c002 = Robolectric.buildActivity(C002ReadActivity::class.java,
            Intent().putExtra("CommonInfo", info(ImageType.RC))).setup().get()
        c002.findViewById<Button>(R.id.C002BtnStartRead).performClick()
        val z001 = show(Z001ErrorActivity::class.java, awaitStarted(c002))
        assertEquals(z001.getString(R.string.e_msg_err1), text(z001, R.id.Z001TviewErrorMessage))
    }

    @Test fun revokedCertificateEndsOnTheErrorScreen() {
        server.certStatus["id-1"] = "1"
        val info = info(ImageType.DC, AuthMode.READ_SIGN_VERIFY_WITH_OTHER).apply { signBytes = byteArrayOf(1, 2, 3) }
        val c002 = Robolectric.buildActivity(C002ReadActivity::class.java,
            Intent().putExtra("CommonInfo", info)).setup().get()
        c002.restartRequested = true
        C002ReadActivity.sendCheckValidity(c002, c002.commonInfo!!)
        val z001 = show(Z001ErrorActivity::class.java, awaitStarted(c002))
        assertEquals(z001.getString(R.string.e_msg_err16), text(z001, R.id.Z001TviewErrorMessage))
        await { server.reportedStatus["id-1"] == "5" }
        assertEquals("6", server.lastForm[TrustServerStandIn.CHECK_VALIDITY]!!["req_kbn"])
    }
}
