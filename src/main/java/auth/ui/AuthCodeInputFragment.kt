/*
 * Collects an authentication code from the user and submits it through AuthCodeViewModel's
 * confirmAuthorizationFlow. Setup is split across the base-class hooks. onAuthStarted attaches
 * lifecycle-bound observers to the authCode and confirmed values, and onAuthFailed wires the
 * confirm button and the help link. onDataLoaded installs the remaining click handlers plus the
 * text watcher on the code field. Both the confirm action and the help link dismiss the soft
 * keyboard before they act.
 */
package auth.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.viewModels
import app.base.BaseBindingFragment
import app.core.launchSafely
import app.core.ViewUtils
import app.handlers.ClickDispatcher
import app.handlers.ViewStateHandler
import app.widget.ClickListenerAdapter
import app.observer.AuthView
import app.observer.NavigationLink
import app.observer.ScreenObserver
import app.settings.AppUrls
import app.settings.TrackingEvent
import app.ui.SavedStateViewModelFactory
import app.widget.MaxLengthWatcher
import app.binding.AbstractAuthCodeBinding
import approval.AuthCodeViewModel
import valvivo.confirmAuthorizationFlow

internal class AuthCodeInputFragment : BaseBindingFragment<AbstractAuthCodeBinding>() {

    override fun createBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> AbstractAuthCodeBinding =
        AbstractAuthCodeBinding::inflate

    /**
     * The view model is fragment-scoped and created lazily through SavedStateViewModelFactory, so
     * the same instance survives configuration changes while the fragment itself is recreated.
     */
    private val codeViewModel by viewModels<AuthCodeViewModel> { SavedStateViewModelFactory(this) }

    override fun getViewModel() = codeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate also runs after recreation, so this tracking event is recorded again each time
        // the fragment is rebuilt.
        TrackingEvent.authMailSent.track()
    }

    override fun onAuthStarted() {
        AuthView.Functions.observeViewModel(this)
        codeViewModel.apply {
            authCode.observe(this@AuthCodeInputFragment, ViewStateHandler(this@AuthCodeInputFragment))
            confirmed.observe(this@AuthCodeInputFragment, ScreenObserver(this@AuthCodeInputFragment))
        }
    }

    // 認証コード入力
    override fun onAuthFailed() {
        super.onAuthFailed()
        binding.apply {
            confirmBtn.setOnClickListener { onConfirmButtonClicked() }
            authCodeHelpLinkTv.setOnClickListener(ClickListenerAdapter {
                TrackingEvent.noCode.track()
                val activity = requireActivity()
                val view = activity.currentFocus
                // currentFocus is null when no view in the window has focus; with no focused view
                // there is no window token to hide the keyboard from, so the step is skipped.
                if (view != null) {
                    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(view.windowToken, 0)
                }
                // Navigation is requested by assigning a NavigationLink to actionEvent rather than
                // being started by this fragment.
                codeViewModel.actionEvent.value = NavigationLink(AppUrls.kabuAppSec01Url)
            })
        }
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        binding.apply {
            contentView.setOnClickListener(ClickDispatcher(this@AuthCodeInputFragment))
            headerView.setOnClickListener(ClickDispatcher(this@AuthCodeInputFragment))
            confirmBtn.hideKeyBoardListener = HideKeyboardListener(this@AuthCodeInputFragment)
            headerView.leftButtonClickListener = HideKeyboardAndNavigateBackAction(this@AuthCodeInputFragment)
            textWatcher.onFormatted = OnTextChangedCallback(this@AuthCodeInputFragment)
            textWatcher.onChanged = OnAfterTextChangedCallback(this@AuthCodeInputFragment)
            authCodeEt.addTextChangedListener(textWatcher)
            ViewUtils.centerTextVertically(authCodeEt)
        }
    }

    override fun releaseResources() {
        binding.authCodeEt.removeTextChangedListener(textWatcher)
    }

    /**
     * The watcher is created at construction, before any hook runs. It is the one instance that
     * onDataLoaded adds and releaseResources removes, and removal only matches the exact listener
     * object that was added.
     */
    private val textWatcher = MaxLengthWatcher(6)

    private fun onConfirmButtonClicked() {
        val activity = requireActivity()
        val view = activity.currentFocus
        if (view != null) {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
        // The fragment takes no result here; the flow runs under the view model's launchSafely.
        codeViewModel.launchSafely { codeViewModel.confirmAuthorizationFlow() }
    }

    companion object {
        const val DEFAULT_FLAG = 0x0
    }
}
