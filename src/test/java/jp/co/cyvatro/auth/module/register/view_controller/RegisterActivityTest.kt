package jp.co.cyvatro.auth.module.register.view_controller

import testsupport.dialogMessage
import testsupport.runUntil
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import app.account.AccountConstants
import app.auth.AuthManager
import app.auth.ErrorMessages
import app.onepass.ValviVoSdk
import app.settings.AppUrls
import app.ui.ActivityTracker
import auth.ApiResultCode
import auth.GuideSettingType
import auth.ui.AuthCodeInputFragment
import auth.ui.AuthRegisterFragment
import auth.ui.AuthSelectFragment
import auth.ui.EmailSelectFragment
import auth.ui.UserLoginFragment
import com.dalleria.touchen.onepass.sdk.OnePassManager
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton
import jp.co.cyvatro.auth.utils.AlertUtil
import jp.co.cyvatro.sbiauth.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.FidoServersStandIn
import standin.ValviVoBridgeServer

/** The registration wizard through the real fragments in RegisterActivity against the bridge stand-in. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    /**
     * Set in start before each test and stopped in stop after it.
     */
    private lateinit var bridge: ValviVoBridgeServer
    private val fido = FidoServersStandIn()

    @Before fun start() {
        bridge = ValviVoBridgeServer.startShipped()
        AppUrls.bridgeUrl = bridge.baseUrl()
        AppUrls.fidoUrl = fido.gatewayUrl()
        AppUrls.onepassServerUrl = fido.onepassUrl()
        ValviVoSdk.serverBaseUrl = AppUrls.fidoUrl
        ValviVoSdk.appId = AppUrls.onepassServerUrl
        AlertUtil.dialog?.dismiss()
        ActivityTracker.instance = ActivityTracker()
        ApplicationProvider.getApplicationContext<Application>().registerActivityLifecycleCallbacks(ActivityTracker.instance)
    }

    @After fun stop() {
        bridge.stop()
        fido.stop()
    }

    /**
     * Depth-first: each fragment comes before its children, so lastOrNull prefers the most deeply
     * nested and most recently added fragment.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /**
     * Waits for an attached fragment of type F that has a view; if none appears, it fails and
     * lists every fragment found.
     */
    private inline fun <reified F : Fragment> RegisterActivity.shown(): F =
        runUntil { all(supportFragmentManager).filterIsInstance<F>().lastOrNull { it.view != null } }
            ?: error("${F::class.simpleName} not shown: ${all(supportFragmentManager)}")

    private fun launch(mode: String? = null): RegisterActivity = Robolectric.buildActivity(RegisterActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), RegisterActivity::class.java).apply {
            // With no mode the extra is left out, and the activity opens at the register guide.
            mode?.let { putExtra("INTENT_KEY_FROM_PAGE", it) }
        }).setup().get()

    /**
     * Clicks the inner card view of the ArrowButton, not the outer view.
     */
    private fun tap(button: ArrowButton) = button.binding.cardView.performClick()

    private fun login(activity: RegisterActivity, user: String, password: String): UserLoginFragment {
        val login = activity.shown<UserLoginFragment>()
        login.binding.usernameEdit.setText(user)
        login.binding.passwordEdit.setText(password)
        tap(login.binding.loginButton)
        return login
    }

    /** Login -> mail select (address [row], trade password) -> the mailed code -> the choice screen. */
    private fun loginToChoice(activity: RegisterActivity, user: String, password: String, row: Int, trade: String): AuthSelectFragment {
        login(activity, user, password)
        val select = activity.shown<EmailSelectFragment>()
        // The warning dialog appears on arriving at mail select and is cleared before the row is
        // chosen.
        assertEquals(activity.getString(R.string.dialog_email_select_warning), dialogMessage())
        AlertUtil.dialog?.dismiss()
        // row indexes the mail list's children; it is 1 for demo01 and 0 for demo02.
        select.binding.middleLayout.getChildAt(row).findViewById<RadioButton>(R.id.mail_radio_button).performClick()
        select.binding.leftPanel.tradePasswordEdit.setText(trade)
        tap(select.binding.leftPanel.sendButton)

        val code = activity.shown<AuthCodeInputFragment>()
        code.binding.authCodeEt.setText(bridge.lastCode(user))
        tap(code.binding.confirmBtn)
        return activity.shown<AuthSelectFragment>()
    }

    /**
     * Stop: AuthManager.register("4") gets the gateway's Reg trId, then OnePassManager's foreground
     * check (getSystemService with a blank name) throws on the SDK thread: the request never returns
     * and the loading dialog stays.
     */
    @Test fun setUpLoginMailCodeThenPasscodeStopsAtTheFidoRequest() {
        val activity = launch()
        tap(activity.shown<AuthRegisterFragment>().binding.fidoSetButton)
        val choice = loginToChoice(activity, "demo01", "pass1234", 1, "7777")
        // The login stored this account's branch and account number.
        assertEquals("123-4567890", AccountConstants.branchAccount)
        // Each step is added over the one before: its white page hides the screens behind.
        assertEquals(Color.WHITE, (choice.view!!.background as ColorDrawable).color)
        // The splash starts the FIDO client before it opens registration (SplashDialogObserver).
        assertTrue(runBlocking { AuthManager.initClient(activity) }.isSuccess)
        // The crash happens on an SDK thread, so it is collected through the default handler
        // instead of failing the test thread.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes.add(e) } }
        try {
            tap(choice.binding.passcodeButton)
            // Exactly one transaction reached the gateway, and it is a registration.
            assertEquals("Reg", runUntil { fido.trs.values.singleOrNull() }?.op)
            val crash = runUntil { synchronized(crashes) { crashes.singleOrNull() } }!!
            // The crash must pass through OnePassManager, and its first frame there is
            // isAppInForeground.
            assertEquals("isAppInForeground", crash.stackTrace.first { it.className == OnePassManager::class.java.name }.methodName)
        } finally {
            // Restored in finally so a failed assertion does not leave the capturing handler in
            // place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // Neither an error nor completion was reported, and the bridge account gained no
        // authenticator.
        assertNull(choice.getViewModel().errorMessage.value)
        assertNotEquals(true, choice.getViewModel().actionCompleted.value)
        assertTrue(bridge.account("demo01").authenticators.isEmpty())
    }

    @Test fun loginShowsTheEmptyFieldAndWrongPasswordDialogs() {
        val activity = launch(GuideSettingType.SETTING.rawValue)
        // Empty user, then an empty password, then a wrong password: each shows its own dialog,
        // which is dismissed before the next try.
        login(activity, "", "")
        assertEquals(activity.getString(R.string.dialog_login_username_input_empty_msg), dialogMessage())
        AlertUtil.dialog?.dismiss()
        login(activity, "demo01", "")
        assertEquals(activity.getString(R.string.dialog_login_pwd_input_empty_msg), dialogMessage())
        AlertUtil.dialog?.dismiss()
        login(activity, "demo01", "nope")
        assertEquals(ErrorMessages.INSTANCE.getErrorMessage(ApiResultCode.E_401.rawValue), dialogMessage())
        // No failed login moved on to mail select.
        assertTrue(all(activity.supportFragmentManager).none { it is EmailSelectFragment })
    }

    /**
     * The settings entry opens at the login. Stop: the choice screen shows the deregister entry
     * only for an ACTIVATED FIDO client, and registration never completes (see above).
     */
    @Test fun settingsEntryReachesTheChoiceWithoutTheDeregisterEntry() {
        val activity = launch(GuideSettingType.SETTING.rawValue)
        assertTrue(all(activity.supportFragmentManager).none { it is AuthRegisterFragment })
        val choice = loginToChoice(activity, "demo02", "pass5678", 0, "8888")
        // demo02 is on the deregistrable branch, so the hidden entry comes from the client's
        // state, not the account.
        assertEquals(AccountConstants.DEREGISTRABLE_BRANCH, AccountConstants.branchAccount)
        assertEquals(View.GONE, choice.binding.deregisterLayout.visibility)
    }
}
