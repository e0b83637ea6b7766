package keypad

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.auth3.OnePassAuthOwner
import app.auth3.OnePassAuthUi
import app.onepass.ValviVoSdk
import com.dalleria.oms.OMSPinManager
import com.softsecurity.transkey.TransKeyActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TransKeyActivityTest {
    // The PIN keypad launched with the parameters the app keeps in OMSPinManager. Reading them, the
    // keypad's options fall back to pattern colours that are hidden in the source (blank), and
    // Color.parseColor("") throws: the keypad stops there, before its licence check (which refuses,
    // see LicenseCheckTest) could cancel it and show the error code.
    @Test fun theKeypadStopsAtItsBlankHiddenColoursBeforeTheLicenceCheck() {
        OnePassAuthUi(OnePassAuthOwner(), ValviVoSdk()).onReset()
        val intent = Intent(ApplicationProvider.getApplicationContext(), TransKeyActivity::class.java)
            .putExtras(OMSPinManager.GetMTKParams())

        val e = assertThrows(StringIndexOutOfBoundsException::class.java) {
            Robolectric.buildActivity(TransKeyActivity::class.java, intent).setup()
        }
        assertTrue(e.stackTrace.any { it.className == KeypadOptions::class.java.name && it.methodName == "<init>" })
        assertNull(ShadowToast.getLatestToast())
    }

    // A key's block, chained from the all-zero IV, opens again with the keypad's own decrypt.
    @Test fun aKeyBlockEncryptedByTheKeypadDecryptsBack() {
        val keypadCipher = TransKeyCipher("").apply { setKey(ByteArray(16) { it.toByte() }) }
        val block = ByteArray(16).also { it[0] = 5; it[1] = 3 }
        val opened = ByteArray(16)
        keypadCipher.cipher.decrypt(TransKeyCipher.EMPTY_BYTES, keypadCipher.cbcCrypt(block, 16), 16, opened)
        assertArrayEquals(block, opened)
    }
}
