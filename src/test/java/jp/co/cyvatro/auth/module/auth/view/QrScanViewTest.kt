package jp.co.cyvatro.auth.module.auth.view

import android.app.Activity
import android.os.Looper
import app.binding.AbstractBarcodeScanBinding
import app.deeplink.DeepLinkResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.QrCamera

/** The scan screen's view reads a QR code through zxing-android-embedded's decode path. */
@RunWith(RobolectricTestRunner::class)
class QrScanViewTest {
    @Test fun aScannedCodeCarriesTheTransactionOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val binding = AbstractBarcodeScanBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        val scanned = mutableListOf<String>()
        binding.barcodeView.decodeSingle { scanned.add(it.text) }

        assertTrue(QrCamera.show(binding.barcodeView.barcodeView, "https://app.brokerage.example/approve?trid=TR77"))
        // A single scan takes one code; a second frame is not delivered.
        QrCamera.show(binding.barcodeView.barcodeView, "https://app.brokerage.example/approve?trid=TR78")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, scanned.size)
        assertEquals("TR77", DeepLinkResolver.INSTANCE.parseDeepLink(scanned[0]).trId)
    }
}
