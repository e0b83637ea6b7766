package jp.co.cyvatro.auth.module.setting.view_controller

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.gateway.StatusHandler
import app.settings.AppUrls
import auth.ActivationStatus
import auth.AuthType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ConfigCdnServer

/** Settings, system info and licences, through the real activities. */
@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    /**
     * Started when the test instance is created, so every test has a running CDN; stop closes it.
     */
    private val cdn = ConfigCdnServer.startShipped()

    @After fun stop() = cdn.stop()

    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Returns silently on timeout, so the assertion that follows reports the failure.
     */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun assertOpensInBrowser(activity: Activity, row: View, url: String) {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Registers a browser activity for exactly this intent, so resolving it finds a handler.
        shadowOf(activity.packageManager).addResolveInfoForIntent(view, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        row.performClick()
        // Runs any work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(url, opened.dataString)
    }

    @Test fun settingShowsNoneWithoutRegistrationThenTheRegisteredTypeAndOpensItsLinks() {
        val activity = launch(SettingActivity::class.java)
        // The registration type text is only final once loading ends.
        runUntil { activity.getViewModel().isLoading.value == false }
        assertEquals("未設定", activity.getBinding().authType.text.toString())
        assertEquals("設定する", activity.getBinding().authTypeChangeTv.text.toString())
        // The callback activate() is given reports a registration with passcode.
        StatusHandler(activity.getViewModel()).invoke(ActivationStatus.ACTIVATED, AuthType.PASSCODE)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("パスコード", activity.getBinding().authType.text.toString())
        assertEquals("変更する", activity.getBinding().authTypeChangeTv.text.toString())

        activity.getBinding().systemInfoButton.performClick()
        assertEquals(SystemInfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertOpensInBrowser(activity, activity.getBinding().changeDeviceLinkTv, AppUrls.changeDeviceUrl)
    }

    @Test fun systemInfoRowsOpenTheirTargets() {
        AppUrls.appEnvironmentUrl = cdn.environmentUrl()
        val activity = launch(SystemInfoActivity::class.java)
        activity.getBinding().licenseFrame.performClick()
        assertEquals(LicenseInfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.getBinding().recommendFrame.performClick()
        // runUntil returns nothing, so the intent is captured from inside the condition.
        var next: Intent? = null
        runUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(SystemInfoDetailActivity::class.java.name, next!!.component!!.className)
        // The value is trimmed because the content may carry surrounding whitespace.
        assertEquals("production", next!!.getStringExtra(SystemInfoDetailActivity.INTENT_KEY_DETAIL_INFO)!!.trim())
        val detail = launch(SystemInfoDetailActivity::class.java, next)
        assertEquals("production", detail.getBinding().detailText.text.toString().trim())

        // The privacy and help-desk rows open their pages in the browser.
        assertOpensInBrowser(activity, activity.getBinding().privateDataFrame, AppUrls.privacyDataUrl)
        assertOpensInBrowser(activity, activity.getBinding().helpDeskFrame, AppUrls.helpDeskUrl)
    }

    @Test fun licenceListOpensADetailThatLoadsItsAsset() {
        val list = launch(LicenseInfoActivity::class.java)
        val rows = list.getBinding().recyclerView
        // A manual layout creates the view holders that the position lookup below needs.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        assertEquals(5, rows.adapter!!.itemCount)
        // The first row is the OkHttp licence.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(jp.co.cyvatro.sbiauth.R.id.rootFl).performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals("OkHttp", next.getStringExtra(LicenseDetailActivity.LICENSE_TITLE_KEY))

        val detail = launch(LicenseDetailActivity::class.java, next)
        // The detail loads a file from the bundled assets, which is read below to check its text.
        assertEquals("file:///android_asset/okhttp.html", shadowOf(detail.getBinding().webView).lastLoadedUrl)
        val page = ApplicationProvider.getApplicationContext<android.content.Context>().assets
            .open("okhttp.html").bufferedReader().readText()
        assertTrue(page.contains("OkHttp"))
    }
}
