/*
 * Exercises two settings view models without a screen. StatusHandler must turn an ERROR activation
 * status into a raised error flag. LicenseListViewModel must list its licences in a fixed order,
 * and each entry's file name must name an HTML asset that contains the entry's display name.
 */
package app.gateway

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import auth.ActivationStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The view models behind settings and the licence list, past what the screen test covers. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test fun anErrorStatusRaisesTheErrorFlag() {
        val vm = StatusViewModel(SavedStateHandle())
        StatusHandler(vm).invoke(ActivationStatus.ERROR, null)
        assertEquals(true, vm.errorFlag.value)
    }

    @Test fun everyListedLicenceHasItsPage() {
        val vm = LicenseListViewModel(SavedStateHandle())
        // getScope is the call that loads the list the next line reads.
        vm.getScope()
        val entries = vm.licenses.value!!
        assertEquals(listOf("okhttp", "gson", "zxing_android_embedded", "live_data_bus", "banner_view_pager"),
            entries.map { it.fileName })
        for (e in entries) {
            // Opens the asset named fileName plus .html; a missing page throws, and the page must
            // mention the licence name.
            assertTrue(context.assets.open(e.fileName + ".html").bufferedReader().readText().contains(e.name))
        }
    }
}
