/*
 * Walks the identity-document screens end to end under Robolectric: C001 takes the typed fields,
 * C002 reads the card over NFC, C003TransparentActivity and C003ConfirmActivity show the result,
 * and Z001 shows errors. setUp starts a local trust server with fixed credentials and turns NFC
 * on; each helper builds the next screen from the intent the previous one started. await and
 * awaitStarted poll the main looper because card reads and server posts run on other threads. The
 * tests cover a passport, a residence card, a driving licence and a My Number card, refused input,
 * NFC switched off, a wrong PIN and a revoked certificate.
 */
package idsdk

import android.app.Activity
import android.content.Intent
import android.nfc.NfcAdapter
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
import standin.IdCardStandIn
import standin.IdCardStandIn.tlv
import standin.TrustServerStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [RealIsoDep::class, RealBasicTagTechnology::class])
class IdSdkTest {
    private lateinit var server: TrustServerStandIn

    @Before fun setUp() {
        // A new server for each test, stopped in tearDown, so server maps don't carry over between
        // tests.
        server = TrustServerStandIn("USERNAME", "PASSWORD").start()
        StandInCards.nfcOn(ApplicationProvider.getApplicationContext())
    }

    @After fun tearDown() = server.stop()

    /**
     * The label "id-1" is the key the tests read in the server's reportedStatus, certStatus and
     * lastForm maps; subtitle carries the server's base address.
     */
    private fun info(kind: ImageType, access: AuthMode = AuthMode.JUST_READ) = DtrustCardData().apply {
        label = "id-1"; this.kind = kind; this.access = access; subtitle = server.base()
    }

    private fun await(condition: () -> Boolean) {
        // Up to 500 rounds of 20 ms, about ten seconds, draining the main looper before each
        // check.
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
            // nextStartedActivity removes the intent it returns, so each started screen is handed
            // out only once.
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no screen started")
    }

    /** C001 with the typed fields; returns the started C001 after "next" was clicked. */
    private fun input(info: DtrustCardData, vararg fields: Pair<Int, String>): C001InputActivity {
        // setup runs create, start and resume, so the views exist before the fields are filled in.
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
        // The card is delivered as a new ACTION_TECH_DISCOVERED intent after "start reading", as
        // if it were held to the phone.
        controller.newIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag()))
        return controller.get()
    }

    private fun <T : Activity> show(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test fun passportIsReadFromInputToConfirm() {
        val pp = StandInCards.passport()
        val c001 = input(info(ImageType.PP), *pp.input)
        val c002 = read(shadowOf(c001).nextStartedActivity, pp.card)
        val confirm = awaitStarted(c002)
        assertEquals(C003ConfirmActivity::class.java.name, confirm.component!!.className)
        val c003 = show(C003ConfirmActivity::class.java, confirm)

        assertEquals("YAMADA TARO", text(c003, R.id.C003TboxName))
        // The confirm screen shows the birth date as year, month and day with the characters in
        // the expected string.
        assertEquals("1985年01月01日", text(c003, R.id.C003TBoxBirthDt))
        assertEquals(c003.getString(R.string.gender_male), text(c003, R.id.C003TBoxGender))

        // "send" posts the result to the trust server and returns RESULT_OK with CommonInfo
        c003.findViewById<Button>(R.id.C003BtnSend).performClick()
        await { c003.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(c003).resultCode)
        // The returned CommonInfo carries the passport's document number as its signature, and the
        // server records status "4" for this label.
        assertEquals("TK1234567", shadowOf(c003).resultIntent.getParcelableExtra<DtrustCardData>("CommonInfo")!!.signature)
        assertEquals("4", server.reportedStatus["id-1"])
    }

    @Test fun residenceCardIsReadFromInputToConfirm() {
        val rc = StandInCards.residence("AB12345678CD")
        val c001 = input(info(ImageType.RC), *rc.input)
        val c002 = read(shadowOf(c001).nextStartedActivity, rc.card)
        // A residence card goes through C003TransparentActivity first, and that screen starts the
        // confirm screen.
        val transparent = awaitStarted(c002)
        assertEquals(C003TransparentActivity::class.java.name, transparent.component!!.className)
        val confirm = awaitStarted(show(C003TransparentActivity::class.java, transparent))
        assertEquals(C003ConfirmActivity::class.java.name, confirm.component!!.className)
        val c003 = show(C003ConfirmActivity::class.java, confirm)

        assertEquals("東京都千代田区霞が関一丁目", text(c003, R.id.C003TBoxAddress))
        assertNotNull(c003.imageUri)
        // The portrait read from the card is both kept as imageUri and shown in the image view.
        assertNotNull(c003.findViewById<android.widget.ImageView>(R.id.C003ImgPortrait).drawable)
    }

    @Test fun residenceCardWithoutAValidSignatureEndsOnTheErrorScreen() {
        val rc = StandInCards.residence("AB12345678CD")
        // Replaces one file on the card with two one-byte records tagged 0xDB and 0xDA, and the
        // read ends with ERR_13.
        rc.card.file("D392F0004F0400000000000000000000", "0002", tlv(0xDB, byteArrayOf(0)) + tlv(0xDA, byteArrayOf(0)), 0x5B0)
        val error = awaitStarted(read(shadowOf(input(info(ImageType.RC), *rc.input)).nextStartedActivity, rc.card))
        assertEquals(ErrorCode2.ERR_13, error.getParcelableExtra<DtrustCardData>("CommonInfo")!!.mode)
        assertEquals(Z001ErrorActivity::class.java.name, error.component!!.className)
    }

    @Test fun photoReadFailureEndsOnTheErrorScreenAlone() {
        // a card without the residence card's photo file: the error screen, and no confirm screen after it
        val transparent = show(C003TransparentActivity::class.java, Intent().putExtra("CommonInfo", info(ImageType.RC))
            .putExtra("CardNumber", "AB12345678CD").putExtra("Tag", IdCardStandIn().tag()))
        assertEquals(Z001ErrorActivity::class.java.name, awaitStarted(transparent).component!!.className)
        // The wait gives any late reader thread time to start a second screen; the null afterwards
        // shows that none was started.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(transparent).nextStartedActivity)
    }

    @Test fun drivingLicenceIsReadFromInputToConfirm() {
        val dc = StandInCards.licence()
        val c001 = input(info(ImageType.DC), *dc.input)
        val c003 = show(C003ConfirmActivity::class.java, awaitStarted(read(shadowOf(c001).nextStartedActivity, dc.card)))

        assertEquals("運転太郎", text(c003, R.id.C003TboxName))
        assertEquals("東京都", text(c003, R.id.C003TBoxAddress))
        // The licence's birth date is shown with the era name followed by year, month and day.
        assertEquals(c003.getString(R.string.nengo_showa) + "60年01月02日", text(c003, R.id.C003TBoxBirthDt))
    }

    @Test fun wrongLicencePinShowsTheTriesLeft() {
        // The card's PIN is 1234 and 9999 is typed, so the error message is built from e_msg_err2
        // with the first PIN's label and 2 tries left.
        val card = IdCardStandIn().apply { file(IdCardStandIn.MF, "0001", ByteArray(0), 1); pins["0001"] = "1234" }
        val c001 = input(info(ImageType.DC), R.id.C001DcTboxPw1 to "9999", R.id.C001DcTboxPw2 to "5678")
        val z001 = show(Z001ErrorActivity::class.java, awaitStarted(read(shadowOf(c001).nextStartedActivity, card)))
        assertEquals(String.format(z001.getString(R.string.e_msg_err2), z001.getString(R.string.auth_error_type_pw1), 2),
            text(z001, R.id.Z001TviewErrorMessage))
    }

    @Test fun myNumberCardStopsAtTheBlankPkiAid() {
        // The My Number card's AIDs are blank in the source, so SELECT of the PKI applet is refused
        // (6A82) and the read ends on the error screen with ERR_6.
        val mn = StandInCards.myNumber()
        val c001 = input(info(ImageType.MN, AuthMode.READ_VERIFY_WITH_DIGITAL_SIGN), *mn.input)
        val error = awaitStarted(read(shadowOf(c001).nextStartedActivity, mn.card))
        assertEquals(ErrorCode2.ERR_6, error.getParcelableExtra<DtrustCardData>("CommonInfo")!!.mode)
        assertEquals(Z001ErrorActivity::class.java.name, error.component!!.className)
    }

    @Test fun invalidInputIsRefused() {
        val c001 = input(info(ImageType.RC), R.id.C001RcTboxRcNumber to "AB12")
        // An input that is too short starts no screen, and a birth date with month 13 is refused
        // in the same way.
        assertNull(shadowOf(c001).nextStartedActivity)
        val pp = input(info(ImageType.PP), R.id.C001PpTboxDocumentNo to "TK1234567",
            R.id.C001PpTboxBirthDt to "19851301", R.id.C001PpTboxExprDt to "20300101")
        assertNull(shadowOf(pp).nextStartedActivity)
    }

    @Test fun nfcOffShowsItsError() {
        // NFC was switched on in setUp, so it is switched off here before the read starts.
        shadowOf(NfcAdapter.getDefaultAdapter(ApplicationProvider.getApplicationContext())).setEnabled(false)
        val c002 = Robolectric.buildActivity(C002ReadActivity::class.java,
            Intent().putExtra("CommonInfo", info(ImageType.RC))).setup().get()
        c002.findViewById<Button>(R.id.C002BtnStartRead).performClick()
        val z001 = show(Z001ErrorActivity::class.java, awaitStarted(c002))
        assertEquals(z001.getString(R.string.e_msg_err1), text(z001, R.id.Z001TviewErrorMessage))
    }

    @Test fun revokedCertificateEndsOnTheErrorScreen() {
        // A licence read in READ_SIGN_VERIFY_WITH_OTHER asks the trust server for the certificate's status.
        server.certStatus["id-1"] = "1"
        val dc = StandInCards.licence()
        val c001 = input(info(ImageType.DC, AuthMode.READ_SIGN_VERIFY_WITH_OTHER), *dc.input)
        val z001 = show(Z001ErrorActivity::class.java, awaitStarted(read(shadowOf(c001).nextStartedActivity, dc.card)))
        assertEquals(z001.getString(R.string.e_msg_err16), text(z001, R.id.Z001TviewErrorMessage))
        // The report to the server runs on another thread, so the test waits for status "5" before
        // reading the last CHECK_VALIDITY form with req_kbn "6" and es_data.
        await { server.reportedStatus["id-1"] == "5" }
        assertEquals("6", server.lastForm[TrustServerStandIn.CHECK_VALIDITY]!!["req_kbn"])
        assertNotNull(server.lastForm[TrustServerStandIn.CHECK_VALIDITY]!!["es_data"])
    }
}
