package app.gateway

import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.settings.AppUrls
import app.view.LicenseAdapter
import auth.ActivationStatus
import auth.AuthType
import jp.co.cyvatro.sbiauth.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ConfigCdnServer

/** The view models behind settings, system info and the licence list. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test fun statusIsNoneWithoutRegistrationAndTakesTheRegisteredType() {
        val vm = StatusViewModel(SavedStateHandle())
        vm.activate(onResult = StatusHandler(vm))
        runUntil { vm.isLoading.value == false }
        assertEquals(AuthType.NONE, vm.status.value)
        assertEquals("未設定", vm.status.value!!.text)

        StatusHandler(vm).invoke(ActivationStatus.ACTIVATED, AuthType.BIOMETRICS_AND_PASSCODE)
        assertEquals("生体認証とパスコード", vm.status.value!!.text)
        StatusHandler(vm).invoke(ActivationStatus.ERROR, null)
        assertEquals(true, vm.errorFlag.value)
    }

    @Test fun recommendedSettingsTextComesFromTheEnvironmentFile() {
        val cdn = ConfigCdnServer.startShipped()
        try {
            AppUrls.appEnvironmentUrl = cdn.environmentUrl()
            val vm = TextViewModel(SavedStateHandle())
            vm.getLinkUrl()
            runUntil { vm.text.value != "" }
            assertEquals("production", vm.text.value!!.trim())
        } finally {
            cdn.stop()
        }
    }

    @Test fun everyListedLicenceHasItsPageAndARowThatHandsItOn() {
        val vm = LicenseListViewModel(SavedStateHandle())
        vm.getScope()
        val entries = vm.licenses.value!!
        assertEquals(listOf("okhttp", "gson", "zxing_android_embedded", "live_data_bus", "banner_view_pager"),
            entries.map { it.fileName })
        for (e in entries) {
            assertTrue(context.assets.open(e.fileName + ".html").bufferedReader().readText().contains(e.name))
        }

        val adapter = LicenseAdapter().apply { items = entries }
        var clicked: Pair<String, String>? = null
        adapter.onItemClick = { name, file -> clicked = name to file }
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals("Gson", holder.itemView.findViewById<TextView>(R.id.nameTv).text.toString())
        holder.itemView.findViewById<FrameLayout>(R.id.rootFl).performClick()
        assertEquals("Gson" to "gson", clicked)
    }
}
