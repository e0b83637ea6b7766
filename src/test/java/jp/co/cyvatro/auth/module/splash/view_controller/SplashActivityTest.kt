package jp.co.cyvatro.auth.module.splash.view_controller

import testsupport.dialogMessage
import testsupport.runUntil
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.ui.ActivityTracker
import android.net.Uri
import android.view.KeyEvent
import app.settings.AppUrls
import auth.NavigationAction
import jp.co.cyvatro.auth.module.register.view_controller.RegisterActivity
import jp.co.cyvatro.auth.utils.AlertUtil
import jp.co.cyvatro.sbiauth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ConfigCdnServer

/** The splash's routes, from the real activity against the config CDN stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * One CDN per test instance, stopped after each test.
     */
    private val cdn = ConfigCdnServer.startShipped()
    /**
     * The default start: the plain launcher intent with no link data.
     */
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Before fun pointAtCdn() {
        AppUrls.appConfigUrl = cdn.appConfigUrl()
        AppUrls.appEnvironmentUrl = cdn.environmentUrl()
        // AlertUtil keeps the dialog in front across tests (their activities are never destroyed)
        // and would refuse one of equal priority.
        AlertUtil.dialog?.dismiss()
        // ActivityTracker.instance outlives the test's application; the tracker follows this one.
        ActivityTracker.instance = ActivityTracker()
        ApplicationProvider.getApplicationContext<Application>().registerActivityLifecycleCallbacks(ActivityTracker.instance)
    }

    @After fun stop() = cdn.stop()

    private fun start(intent: Intent = launcher): SplashActivity =
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    @Test fun minVersionAboveTheAppShowsTheUpdateDialog() {
        // Only takes effect if the shipped config contains exactly this text; it raises the
        // minimum version above the app's.
        cdn.setAppConfig(cdn.appConfig.replace("\"minVersion\": \"1.1.20\"", "\"minVersion\": \"1.2.0\""))
        val splash = start()
        assertEquals(splash.getString(R.string.splash_new_version), dialogMessage())
    }

    @Test fun unreachableConfigShowsTheRetryDialog() {
        // Stopped before the splash starts, so its config request cannot connect.
        cdn.stop()
        val splash = start()
        assertEquals(splash.getString(R.string.splash_server_unreached), dialogMessage())
    }

    @Test fun unregisteredDeviceOpensRegistration() {
        val splash = start()
        // With no registration stored, the splash's only started activity is registration.
        val next = runUntil { shadowOf(splash).nextStartedActivity }
        assertEquals(RegisterActivity::class.java.name, next?.component?.className)
    }

    @Test fun trIdLinkTakesTheApproveConfirmPath() {
        val splash = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.brokerage.example/approve?trid=TR12")))
        // Waits for the link to be parsed; the trid query value becomes trId.
        runUntil { splash.getViewModel().trId }
        assertEquals("TR12", splash.getViewModel().trId)
        assertEquals(NavigationAction.GOTO_APPROVE_CONFIRM, splash.getViewModel().approveState)
    }

    @Test fun backKeyAsksToExit() {
        val splash = start()
        // Sends the back key straight to onKeyDown, with no real key dispatch.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(splash.getString(R.string.dialog_exit_app_msg), dialogMessage())
    }
}
