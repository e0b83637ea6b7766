/*
 * Lets the user choose between biometric and passcode authentication and, when allowed,
 * deregister. The biometrics button launches activationFlow and the passcode button launches
 * activationCheckFlow with true, both via launchSafely on AuthSettingsViewModel. Its four result
 * values are observed in onAuthStarted by separate handlers. onDataLoaded asks the view model for
 * the activation status and reveals the deregister area only for an activated account whose
 * decrypted stored branch matches the deregistrable branch. Deregistering first asks for
 * confirmation in a dialog.
 */
package auth.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.account.AccountConstants
import app.base.BaseBindingFragment
import app.core.launchSafely
import app.handlers.ActivityEventHandler
import app.handlers.ViewStateHandler
import app.widget.ClickListenerAdapter
import app.observer.AuthView
import app.observer.ObserverDispatcher
import app.observer.ScreenObserver
import app.prefs.SharedPrefs
import app.settings.TrackingEvent
import app.ui.SavedStateViewModelFactory
import auth.ActivationStatus
import jp.co.cyvatro.auth.AuthApplication
import app.binding.PasscodeBinding
import jp.co.cyvatro.auth.utils.AlertUtil
import jp.co.cyvatro.sbiauth.R
import keystore.RsaKeyStore
import valvivo.activationCheckFlow
import valvivo.activationFlow
import valvivo.AuthSettingsViewModel

internal class AuthSelectFragment : BaseBindingFragment<PasscodeBinding>() {

    override fun createBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> PasscodeBinding =
        PasscodeBinding::inflate

    private val settingsViewModel by viewModels<AuthSettingsViewModel> { SavedStateViewModelFactory(this) }

    override fun getViewModel() = settingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackingEvent.selectRoot.track()
    }

    override fun onAuthStarted() {
        AuthView.Functions.observeViewModel(this)
        settingsViewModel.apply {
            biometricsRegistered.observe(this@AuthSelectFragment, ActivityEventHandler(this@AuthSelectFragment))
            actionCompleted.observe(this@AuthSelectFragment, ObserverDispatcher(this@AuthSelectFragment))
            enableSucceeded.observe(this@AuthSelectFragment, ViewStateHandler(this@AuthSelectFragment))
            unlinkSucceeded.observe(this@AuthSelectFragment, ScreenObserver(this@AuthSelectFragment))
        }
    }

    override fun onAuthFailed() {
        super.onAuthFailed()
        binding.apply {
            biometricsPasscodeButton.setOnClickListener { doBiometricsRegistration() }
            passcodeButton.setOnClickListener { setBiometricsEnabled(true) }
            // A new DeregisterHandler is built on each click and reaches the dialog only wrapped
            // in DeregisterCallback, attached to the deregister button; no callback is passed for
            // cancel here. All texts are read through the application instance.
            deregisterFrame.setOnClickListener(ClickListenerAdapter {
                val deregisterHandler = DeregisterHandler(this@AuthSelectFragment)
                AlertUtil.show(
                    AuthApplication.INSTANCE.getString(R.string.dialog_deregister_title),
                    AuthApplication.INSTANCE.getString(R.string.dialog_deregister_message),
                    AuthApplication.INSTANCE.getString(R.string.dialog_btn_deregister),
                    DeregisterCallback(deregisterHandler),
                    AuthApplication.INSTANCE.getString(R.string.dialog_btn_cancel),
                    context = requireActivity(),
                    priority = AlertUtil.Priority.NORMAL
                )
            })
        }
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        binding.apply {
            headerView.leftButtonClickListener = NavigateBackAction(this@AuthSelectFragment)
        }
        // The second argument of the activation callback is ignored; only the status and the
        // stored branch decide visibility.
        settingsViewModel.activate { activationStatus, _ ->
            val encryptedBranch = SharedPrefs.getString("SHARED_PREF_KEY_BRANCH_ACCOUNT")
            // When no branch value is stored, encryptedBranch is null, run is skipped and
            // loginBranch stays null, so the comparison below cannot match a non-null constant.
            val loginBranch = encryptedBranch?.run {
                val decryptedString = RsaKeyStore.decrypt(this, "KEYSTORE_KEY_ALIAS_BRANCH_ACCOUNT")
                // 復号結果が空なら保存値を削除
                if (decryptedString.isEmpty()) {
                    // The empty result is still returned and used below; the removal only affects
                    // later reads of the preference.
                    SharedPrefs.remove("SHARED_PREF_KEY_BRANCH_ACCOUNT")
                }
                decryptedString
            }
            // Visibility is only ever raised to VISIBLE here, never lowered, so in every other
            // case the layout keeps the visibility it already had. Example: status ACTIVATED with
            // a stored branch that differs from DEREGISTRABLE_BRANCH leaves the area untouched.
            if (activationStatus == ActivationStatus.ACTIVATED && loginBranch == AccountConstants.DEREGISTRABLE_BRANCH) {
                binding.deregisterLayout.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0x0
    }

    private fun doBiometricsRegistration() {
        settingsViewModel.launchSafely { settingsViewModel.activationFlow() }
    }

    /**
     * This is public, unlike the other actions, so callers may pass false; the passcode button
     * inside this fragment always passes true.
     */
    fun setBiometricsEnabled(enable: Boolean) {
        settingsViewModel.launchSafely { settingsViewModel.activationCheckFlow(enable) }
    }
}
