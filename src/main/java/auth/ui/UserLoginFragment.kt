/*
 * Runs the login screen. It restores a previously stored username by decrypting it with an RSA
 * keystore alias, checks that the username and password are not empty, and then launches
 * verifyPassword in the view model's scope. It also handles the show/hide password toggle and
 * moves on to email registration or email selection, depending on the view model's email list.
 * Text watchers are attached in onAuthFailed and removed in releaseResources. Success and error
 * observers are registered in onAuthStarted with this fragment as their lifecycle owner.
 */
package auth.ui

import android.os.Bundle
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.base.BaseBindingFragment
import app.core.ViewUtils
import app.core.launchSafely
import app.handlers.ClickDispatcher
import app.handlers.LoginErrorObserver
import app.widget.ClickListenerAdapter
import app.observer.AuthView
import app.observer.ScreenObserver
import app.prefs.SharedPrefs
import app.settings.TrackingEvent
import app.ui.ByteLengthFilter
import app.ui.SavedStateViewModelFactory
import app.widget.MaxLengthWatcher
import jp.co.cyvatro.auth.AuthApplication
import jp.co.cyvatro.auth.base.Transition
import app.binding.AbstractLoginBinding
import jp.co.cyvatro.auth.utils.AlertUtil
import jp.co.cyvatro.sbiauth.R
import keystore.RsaKeyStore
import valvivo.UserLoginViewModel
import valvivo.verifyPassword

/**
 * ログイン画面
 */
class UserLoginFragment : BaseBindingFragment<AbstractLoginBinding>() {
    private val loginViewModel: UserLoginViewModel by viewModels {
        SavedStateViewModelFactory(this)
    }

    override fun getViewModel() = loginViewModel

override fun createBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> AbstractLoginBinding =
        AbstractLoginBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ログインタグ送信
        TrackingEvent.authLogin.track()
    }

    override fun onAuthStarted() {
        AuthView.Functions.observeViewModel(this)
        // Both observers are bound to this fragment's lifecycle and receive the fragment itself,
        // so they can act on the screen when the view model posts a login result.
        loginViewModel.loginSuccess.observe(this, ScreenObserver(this))
        loginViewModel.loginError.observe(this, LoginErrorObserver(this))
    }

    /**
     * The watchers are kept as fields because releaseResources must remove the same instances that
     * were added.
     */
    private val usernameWatcher = MaxLengthWatcher()
    private val passwordWatcher = MaxLengthWatcher()

    override fun onAuthFailed() {
        super.onAuthFailed()

        /**
         * ログインボタン押下処理呼び出し
         */
        binding.loginButton.setOnClickListener {
            // keyboardをHide
            requireActivity().run {
                // The keyboard is hidden using the window token of the activity's content view
                // before any error dialog or login request starts.
                findViewById<View>(android.R.id.content)?.let {
                    (getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        it.windowToken,
                        0
                    )
                }
            }

            when {
                // The username is checked first, so when both fields are empty only the username
                // message appears.
                loginViewModel.username.isEmpty() ->
                    showErrorDialog(
                        AuthApplication.INSTANCE.getString(R.string.dialog_login_username_input_empty_msg)
                    )
                // Only when both values are non-empty does the password check run, launched in the
                // view model's scope.
                loginViewModel.password.isEmpty() ->
                    showErrorDialog(
                        AuthApplication.INSTANCE.getString(R.string.dialog_login_pwd_input_empty_msg)
                    )
                else -> loginViewModel.launchSafely { verifyPassword(loginViewModel) }
            }
        }

        /**
         * Password Toggle Button
         */
        binding.passwordToggleButton.setOnClickListener(ClickListenerAdapter {
            // A null value counts as false, so the first tap after the state was never set makes
            // the password visible.
            loginViewModel.isPasswordVisible.value = loginViewModel.isPasswordVisible.value != true
            if (loginViewModel.isPasswordVisible.value == true) {
                binding.passwordEdit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the current text.
                binding.passwordEdit.setSelection(binding.passwordEdit.text?.length ?: 0) // set cursor to end
                binding.passwordToggleButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_eye_on))
            } else {
                binding.passwordEdit.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.passwordEdit.setSelection(binding.passwordEdit.text?.length ?: 0) // set cursor to end
                binding.passwordToggleButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_eye_off))
            }
        })

        usernameWatcher.onChanged = UsernameChangeObserver(this)
        passwordWatcher.onChanged = PasswordChangeObserver(this)

        binding.usernameEdit.addTextChangedListener(usernameWatcher)

        binding.passwordEdit.addTextChangedListener(passwordWatcher)
    }

    override fun onSessionReset() {
        super.onSessionReset()
        // With no stored entry the username becomes an empty string; if decryption returns an
        // empty result, the stored entry is also removed so later launches start clean.
        loginViewModel.username = SharedPrefs.getString("SHARED_PREF_KEY_USERNAME")?.run {
            RsaKeyStore.decrypt(this, "KEYSTORE_KEY_ALIAS_USERNAME").also {
                if (it.isEmpty()) SharedPrefs.remove("SHARED_PREF_KEY_USERNAME") // 復号できなかったら消して空文字にする
            }
        } ?: ""
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        binding.contentView.setOnClickListener(ClickDispatcher(this))
        binding.headerView.setOnClickListener(ClickDispatcher(this))
        binding.headerView.leftButtonClickListener = HideKeyboardAndDismissAction(this)
        // for edittext
        binding.usernameEdit.filters = arrayOf<InputFilter>(ByteLengthFilter(245, "UTF-8"))
        binding.usernameEdit.setOnFocusChangeListener(LoginFocusListener(this))
        binding.passwordEdit.setOnFocusChangeListener(PasswordFocusListener(this))

        // The restored name is written to the field, and the cursor is then placed after its last
        // character.
        binding.usernameEdit.setText(loginViewModel.username)
        binding.usernameEdit.setSelection(loginViewModel.username.length)
        // This sets the toggle button's initial visibility from whatever the password field
        // already holds.
        binding.passwordEdit.updatePasswordToggle()
        ViewUtils.centerTextVertically(binding.passwordEdit)
        ViewUtils.centerTextVertically(binding.usernameEdit)
    }

    /**
     * Although it extends EditText, this always updates the password toggle button: empty or null
     * text makes it INVISIBLE, which keeps its layout space, and any text makes it VISIBLE.
     */
    fun EditText.updatePasswordToggle() {
        text?.let {
            binding.passwordToggleButton.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
        } ?: binding.passwordToggleButton.run { visibility = View.INVISIBLE }
    }

    /**
     * Shows the message under a fixed empty-input title with a single close button, at normal
     * alert priority.
     */
    fun showErrorDialog(message: String) {
        AlertUtil.show(
            AuthApplication.INSTANCE.getString(R.string.dialog_login_input_empty_title),
            message,
            AuthApplication.INSTANCE.getString(R.string.dialog_btn_close),
            context = requireActivity(),
            priority = AlertUtil.Priority.NORMAL
        )
    }

    companion object {
        const val DEFAULT_ARG = 0x0
    }

    /**
     * Focus is cleared from both fields before the child is shown. An empty email list shows
     * EmailRegisterFragment with no arguments; otherwise EmailSelectFragment receives the list
     * under INTENT_KEY_EMAIL_LIST.
     */
    fun navigateNext() { // Next: EmailRegisterFragment or EmailSelectFragment
        binding.usernameEdit.clearFocus()
        binding.passwordEdit.clearFocus()
        showChildFragment(
            if (loginViewModel.emailList.isEmpty()) {
                EmailRegisterFragment()
            } else {
                EmailSelectFragment().apply {
                    arguments = Bundle().apply {
                        putStringArrayList("INTENT_KEY_EMAIL_LIST", loginViewModel.emailList)
                    }
                }
            },
            Transition.NO_ANIM
        )
    }

    /**
     * Removing both watchers stops text changes from reaching the change observers after release.
     */
    override fun releaseResources() {
        binding.usernameEdit.removeTextChangedListener(usernameWatcher)
        binding.passwordEdit.removeTextChangedListener(passwordWatcher)
    }
}
