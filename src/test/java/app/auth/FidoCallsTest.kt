package app.auth

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import app.onepass.ValviVoSdk
import app.settings.AppUrls
import auth.AuthType
import com.dalleria.touchen.onepass.sdk.OPBackgroundActivity
import com.dalleria.touchen.onepass.sdk.OnePassManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.FidoServersStandIn
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * The app's FIDO calls through AuthManager, ValviVoSdk, OnePassManager and OPBackgroundActivity against
 * the gateway and OnePass server stand-ins. Stop points (blank strings of the source):
 * OnePassManager's foreground check asks getSystemService("") for the activity manager and gets none, so
 * request() throws before it starts OPBackgroundActivity; the tests then start it with the extras the
 * manager puts, as it would. There the FIDO client stops at the ASM's GetInfo answer (its ASM JSON keys
 * are blank): UAF error 6, reported as 9006. The approval text is split by a blank regex.
 */
@RunWith(RobolectricTestRunner::class)
class FidoCallsTest {
    private val servers = FidoServersStandIn()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var sdk: ValviVoSdk
    private val crashes = mutableListOf<Throwable>()
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before fun setUp() {
        AppUrls.INSTANCE   // its defaults first, then the stand-ins
        ValviVoSdk.serverBaseUrl = servers.gatewayUrl()
        ValviVoSdk.appId = servers.onepassUrl()
        val info = ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), arrayOf(app.packageName))
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(info))
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes.add(e) } }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(runBlocking { AuthManager.initClient(activity) }.isSuccess)
        sdk = ValviVoSdk.instance
    }

    @After fun tearDown() {
        servers.stop()
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

    private fun <T> call(block: suspend () -> T): T? {
        var result: T? = null
        block.startCoroutine(Continuation(EmptyCoroutineContext) { result = it.getOrThrow() })
        runUntil { result != null }
        return result
    }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** What OnePassManager.startLoadingActivity would start for the trId. */
    private fun runSdkScreen(trId: String, loadingType: Int) {
        assertNotNull(OnePassManager.takePendingResponse(trId, false))
        val intent = Intent(app, OPBackgroundActivity::class.java).putExtra("type_loading", loadingType)
            .putExtra("response_key", trId).putExtra("topsUrl", ValviVoSdk.appId).putExtra("", trId)
        Robolectric.buildActivity(OPBackgroundActivity::class.java, intent).setup()
    }

    @Test fun registerStatusApprovalTextAuthenticateAndDeregister() {
        val deviceId = OnePassManager.GetDeviceID(app)
        var registered: FidoSdkResponse? = null
        suspend { AuthManager.register("4") }.startCoroutine(Continuation(EmptyCoroutineContext) { registered = it.getOrThrow() })
        runUntil { servers.trs.isNotEmpty() && crashes.isNotEmpty() }
        // the gateway made a Reg trId for this device; the manager's foreground check stops the request
        val regId = servers.trs.keys.single()
        assertEquals("Reg", servers.trs[regId]!!.op)
        assertEquals(deviceId, servers.trs[regId]!!.deviceId)
        assertTrue(crashes.single() is NullPointerException)
        assertEquals("isAppInForeground", crashes.single().stackTrace.first { it.className == OnePassManager::class.java.name }.methodName)
        assertNull(registered)
        runSdkScreen(regId, 5)
        runUntil { registered != null }
        assertNotNull(servers.trs[regId]!!.challenge)   // the server issued the Reg request
        assertEquals("100006", registered!!.resultCode)  // the FIDO client's stop at the ASM answer
        assertEquals(AuthType.NONE, call { AuthManager.getClientStatus() }!!.registrationResult!!.authType)

        val approval = servers.newApproval(deviceId, "4", "Buy 100 shares\tBROKER\tapproval")
        // AuthManager's call meets the same stop; the SDK's screen then reads the text for ValviVoSdk
        val trMessage = call { AuthManager.getTrMessage(approval) }!!
        assertFalse(trMessage.isSuccess)
        assertNotNull(trMessage.exception)
        var text: HashMap<String, Any>? = null
        assertThrows(NullPointerException::class.java) { sdk.getTransactionContent(approval) { text = it } }
        runSdkScreen(approval, 9)
        runUntil { text != null }
        assertEquals(994, text!!["resultCode"])   // the text came, but the blank split regex cuts it into letters

        var authenticated: HashMap<String, Any>? = null
        assertThrows(NullPointerException::class.java) { sdk.authenticate(approval, "4") { authenticated = it } }
        runSdkScreen(approval, 5)
        runUntil { authenticated != null }
        assertNotNull(servers.trs[approval]!!.challenge)
        assertEquals(100006, authenticated!!["resultCode"])

        // nothing registered at the gateway: "101", the local type is dropped and the status reported
        val deregistered = call { AuthManager.deregister("4") }!!
        assertTrue(deregistered.isSuccess)
        assertEquals(AuthType.NONE, deregistered.registrationResult!!.authType)

        // a reset gives the device a new ID
        assertTrue(call { AuthManager.resetDeviceId() }!!.isSuccess)
        assertNotEquals(deviceId, OnePassManager.GetDeviceID(app))
    }

    @Test fun deregisterOfATypeTheGatewayKeepsRunsTheUafDereg() {
        val deviceId = OnePassManager.GetDeviceID(app)
        servers.verifyTypes[deviceId] = mutableListOf("4")
        var deregistered: FidoSdkResponse? = null
        suspend { AuthManager.deregister("4") }.startCoroutine(Continuation(EmptyCoroutineContext) { deregistered = it.getOrThrow() })
        runUntil { servers.trs.isNotEmpty() && crashes.isNotEmpty() }
        val deregId = servers.trs.keys.single()
        assertEquals("Dereg", servers.trs[deregId]!!.op)
        runSdkScreen(deregId, 5)
        runUntil { deregistered != null }
        assertNotNull(servers.trs[deregId]!!.challenge)
        assertEquals("100006", deregistered!!.resultCode)   // the FIDO client's stop at the ASM answer
    }

    @Test fun unknownTrIdIsRefusedByTheServer() {
        var result: HashMap<String, Any>? = null
        assertThrows(NullPointerException::class.java) { sdk.authenticate("TR-unknown", "4") { result = it } }
        runSdkScreen("TR-unknown", 5)
        runUntil { result != null }
        assertEquals(201404, result!!["resultCode"])   // UAF 1404 from the server
    }

    @Test fun gatewayErrorIsReportedWithItsCode() {
        servers.gatewayFailure = "901"
        val response = call { AuthManager.register("4") }!!
        assertEquals("901", response.resultCode)
        assertEquals("101", response.resultCodeCategory)
        assertTrue(servers.trs.isEmpty())
    }
}
