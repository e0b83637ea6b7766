/*
 * This screen lets the user type a transaction code. start opens it with the transition type as an
 * extra. onAuthStarted attaches the view model observers, and onAuthFailed attaches the header,
 * confirm, back-to-scan and root click handlers. submit checks the typed code before handing it to
 * AuthCodeViewModel.
 */
package jp.co.cyvatro.auth.module.auth.view_controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import app.base.BaseAnimActivity
import app.binding.AbstractInputCodeBinding
import app.handlers.ActionClickListener
import app.handlers.ActivityEventHandler
import app.observer.AuthView
import app.handlers.ClickDispatcher
import app.handlers.MultiActionClickListener
import app.ui.SavedStateViewModelFactory
import approval.AuthCodeViewModel
import jp.co.cyvatro.auth.base.Transition
import jp.co.cyvatro.sbiauth.R

/**
 * コード入力画面
 *
 * The transaction code is typed in instead of scanned; a valid one loads the request and the
 * approve screen opens with it.
 */
class ApproveCodeInputActivity : BaseAnimActivity() {
    /**
     * The JVM name keeps this property's generated getter from clashing with the getBinding
     * override below.
     */
    @get:JvmName("bindingDelegate")
    private val binding: AbstractInputCodeBinding by lazy {
        // The layout is inflated on first use, not when the activity is constructed.
        AbstractInputCodeBinding.inflate(layoutInflater)
    }

    @get:JvmName("viewModelDelegate")
    private val viewModel: AuthCodeViewModel by viewModels {
        // viewModels creates the model lazily on first access and keeps it across configuration
        // changes.
        SavedStateViewModelFactory(this, null)
    }
    override fun getViewModel() = viewModel

    override fun getBinding(): AbstractInputCodeBinding = binding

    companion object {
        fun start(activity: Activity, animationType: Transition) {
            val intent = Intent(activity, ApproveCodeInputActivity::class.java)
            intent.putExtra("animationType", animationType.rawValue)
            activity.startActivity(intent)
        }
    }

    override fun onAuthStarted() {
        AuthView.Functions.observeViewModel(this)
        // ActivityEventHandler receives each authState change while this activity's lifecycle is
        // active.
        viewModel.authState.observe(this, ActivityEventHandler(this))
    }

    override fun onAuthFailed() {
        // The header's left button closes the screen.
        binding.headerView.leftButtonClickListener = { closeScreen() }
        binding.confirmAb.setOnClickListener(ActionClickListener(this))
        binding.goBackScanQrCodeTv.setOnClickListener(MultiActionClickListener(this))
        binding.rootView.setOnClickListener(ClickDispatcher(this))
    }

    override fun onDataLoaded() {}

    fun hideKeyboard() {
        // If there is no decor view there is no window token, so the method returns without asking
        // the input method manager.
        val view = window.peekDecorView() ?: return
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard without extra conditions.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The scanner took over: this screen closes without animation. */
    fun onScanStarted() {
        finishWithNoAnim()
    }

    /** An empty code, or one that is not 12 to 20 digits, is refused with a message. */
    fun submit() {
        // Null text becomes an empty string, so it falls into the empty case.
        val code = binding.inputCodeEt.text?.toString().orEmpty()
        // Checks run in order, so an empty code shows the empty message rather than the invalid
        // one; only a code that passes both checks reaches submitCode.
        when {
            code.isEmpty() -> showMessage(getString(R.string.home_input_code_empty), null)
            !viewModel.isValidNumber(code) -> showMessage(getString(R.string.home_input_code_invalid), null)
            else -> viewModel.submitCode(code)
        }
    }
}
