package app.approve

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.account.AccountConstants
import app.auth.AuthManager
import app.deeplink.DeepLinkResolver
import app.deeplink.DeepLinkResultCallback
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import jp.co.cyvatro.auth.module.auth.model.DeepLinkBean
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import app.settings.AppUrls
import auth.ActivationStatus
import auth.AuthType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ConfigCdnServer

/** The splash's routing decisions, made by its view model against the config CDN stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutesTest {
    private val cdn = ConfigCdnServer.startShipped()
    private val vm = ApproveViewModel(SavedStateHandle())

    @Before fun pointAtCdn() {
        AppUrls.appConfigUrl = cdn.appConfigUrl()
    }

    @After fun stop() = cdn.stop()

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test fun shippedConfigLoadsAndAppIsCurrent() {
        vm.getScope()
        runUntil { vm.configLoaded.value != null || vm.loadFailed.value != null }
        assertEquals(true, vm.configLoaded.value)
        assertNull(vm.updateRequired.value)
        assertEquals("1.1.20", AccountConstants.appConfig!!.android!!.minVersion)
    }

    @Test fun minVersionAboveTheAppAsksForUpdateWithStoreLink() {
        cdn.setAppConfig(cdn.appConfig.replace("\"minVersion\": \"1.1.20\"", "\"minVersion\": \"1.2.0\""))
        vm.getScope()
        runUntil { vm.updateRequired.value != null || vm.configLoaded.value != null }
        assertEquals(true, vm.updateRequired.value)
        assertTrue(vm.storeUrl.startsWith("https://play.google.com/"))
    }

    @Test fun unreachableConfigFailsTheLoad() {
        cdn.stop()
        vm.getScope()
        runUntil { vm.loadFailed.value != null || vm.configLoaded.value != null }
        assertEquals(true, vm.loadFailed.value)
    }

    @Test fun freshDeviceInitialisesTheFidoClientButIsNotRegistered() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        runBlocking { ActivityStateChecker(activity, vm).check() }
        assertEquals(true, vm.hasNoTransaction.value)
        val status = runBlocking { AuthManager.getClientStatus() }
        assertTrue(status.isSuccess)
        assertEquals(AuthType.NONE, status.registrationResult!!.authType)
        assertFalse(AuthManager.isFidoActivated)
        var result: ActivationStatus? = null
        vm.activate(false, false) { s, _ -> result = s }
        runUntil { result != null }
        assertEquals(ActivationStatus.INACTIVATED, result)
    }

    @Test fun deepLinkCarriesTheTransactionOrTheIdCardRequest() {
        val trLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.brokerage.example/approve?trid=TR%2012"))
        assertEquals("TR 12", DeepLinkResolver.INSTANCE.resolveIntent(trLink).trId)
        assertNull(DeepLinkResolver.INSTANCE.resolveIntent(trLink).authId)
        val idLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.brokerage.example/?authId=A1&trid=T9"))
        assertEquals("A1", DeepLinkResolver.INSTANCE.resolveIntent(idLink).authId)
        assertNull(DeepLinkResolver.INSTANCE.resolveIntent(Intent(Intent.ACTION_MAIN)).trId)
        // The dynamic-link answer the splash waits for carries the same ids.
        var linked: DeepLinkBean? = null
        val done = Continuation<DeepLinkBean>(EmptyCoroutineContext) { linked = it.getOrNull() }
        FirebaseDynamicLinks.getInstance().getDynamicLink(trLink)
            .addOnSuccessListener(DeepLinkResultCallback<Any>(DeepLinkResolver.INSTANCE, DeepLinkBean(), done))
        runUntil { linked != null }
        assertEquals("TR 12", linked!!.trId)
    }
}
