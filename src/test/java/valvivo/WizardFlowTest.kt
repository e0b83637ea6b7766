package valvivo

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.account.AccountConstants
import app.auth.AuthManager
import app.core.launchSafely
import app.prefs.SharedPrefs
import app.settings.AppUrls
import approval.AuthCodeViewModel
import branch.BranchAccount
import keystore.RsaKeyStore
import model.EmailItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ValviVoBridgeServer

/** The wizard's bridge steps and refusals through their view models against the bridge stand-in (the screens: RegisterActivityTest). */
@RunWith(RobolectricTestRunner::class)
class WizardFlowTest {
    private lateinit var bridge: ValviVoBridgeServer

    @Before fun start() {
        bridge = ValviVoBridgeServer.startShipped()
        AppUrls.bridgeUrl = bridge.baseUrl()
    }

    @After fun stop() = bridge.stop()

    /**
     * This waits at most ten seconds and does not fail on timeout, so a step that never ends shows
     * up in the assertion after it. The last idle delivers tasks posted after done turned true.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns once loading is over, whether the login was accepted or refused; callers read
     * loginSuccess or navigationEvent.
     */
    private fun login(user: String, password: String) = UserLoginViewModel(SavedStateHandle()).apply {
        username = user
        this.password = password
        launchSafely { verifyPassword(this@apply) }
        await { isLoading.value == false }
    }

    private fun confirmedCode(): AuthCodeViewModel {
        login("demo01", "pass1234")
        val select = EmailSelectViewModel(SavedStateHandle())
        select.emailList.value = arrayListOf(EmailItem("t*****@example.com", true))
        select.passwordInput.value = "7777"
        select.issueAuth()
        await { select.viewState.value == true }
        return AuthCodeViewModel(SavedStateHandle()).apply {
            authCode.value = bridge.lastCode("demo01")
            launchSafely { confirmAuthorizationFlow() }
            await { confirmed.value == true }
        }
    }

    /** The bridge half of registering and deregistering; the id stands in for the FIDO registration's pkpsId. */
    @Test fun bridgeRegistersAndDeregistersTheAuthenticator() {
        assertEquals(true, confirmedCode().confirmed.value)
        val settings = AuthSettingsViewModel(SavedStateHandle())
        // Registering sets the FIDO flag and stores the branch account and the encrypted user
        // name, as the asserts below check.
        settings.launchSafely { registerValviVo(settings, "pkps-1") }
        await { settings.actionCompleted.value == true }
        assertEquals(true, settings.actionCompleted.value)
        assertTrue(AuthManager.isFidoActivated)
        assertEquals("123-4567890", BranchAccount.getStored())
        assertEquals("demo01", RsaKeyStore.decrypt(SharedPrefs.getString("SHARED_PREF_KEY_USERNAME")!!, "KEYSTORE_KEY_ALIAS_USERNAME"))
        assertEquals(setOf("pkps-1"), bridge.account("demo01").authenticators.keys)

        // Deregistering must undo each of these: the bridge's authenticator, the FIDO flag, the
        // stored branch account and the action token.
        settings.launchSafely { settings.verifyValviVoFlow("pkps-1") }
        await { settings.unlinkSucceeded.value == true }
        assertTrue(bridge.account("demo01").authenticators.isEmpty())
        assertFalse(AuthManager.isFidoActivated)
        assertNull(BranchAccount.getStored())
        assertNull(AccountConstants.actionToken)
    }

    @Test fun refusedStepsReportTheBridgeStatus() {
        assertEquals(401, login("nobody", "pass1234").navigationEvent.value!!.statusCode)

        assertTrue(login("demo01", "pass1234").loginSuccess.value!!)
        val select = EmailSelectViewModel(SavedStateHandle())
        select.emailList.value = arrayListOf(EmailItem("a", true))
        select.passwordInput.value = "0000"
        select.issueAuth()
        await { select.navigationEvent.value != null }
        assertEquals(400, select.navigationEvent.value!!.statusCode)

        select.passwordInput.value = "7777"
        select.issueAuth()
        await { select.viewState.value == true }
        val code = AuthCodeViewModel(SavedStateHandle())
        code.authCode.value = "abcdef"
        code.launchSafely { code.confirmAuthorizationFlow() }
        await { code.navigationEvent.value != null }
        assertEquals(400, code.navigationEvent.value!!.statusCode)
        // A refused code leaves confirmed unset rather than false.
        assertNull(code.confirmed.value)

        // With a negative lifetime each new token is already expired, so after a fresh login
        // issueAuth gets 403. navigationEvent is cleared first, so await waits for the new event
        // instead of the old 400.
        bridge.setTokenLifetimeMillis(-1)
        login("demo01", "pass1234")
        select.navigationEvent.value = null
        select.issueAuth()
        await { select.navigationEvent.value != null }
        assertEquals(403, select.navigationEvent.value!!.statusCode)

        // With a maintenance URL set, even a valid login gets 503.
        bridge.setMaintenanceUrl("https://maintenance.example/")
        assertEquals(503, login("demo01", "pass1234").navigationEvent.value!!.statusCode)
    }
}
