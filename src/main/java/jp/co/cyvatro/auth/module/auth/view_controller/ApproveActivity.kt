package jp.co.cyvatro.auth.module.auth.view_controller

import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import approval.ApprovalEvent
import approval.ApprovalViewModel
import auth.NavigationAction
import app.base.BaseAnimActivity
import base.LoginErrorCallback
import app.handlers.ActivityResultHandler
import app.handlers.ViewStateHandler
import app.binding.AbstractApproveConfirmBinding
import app.widget.ClickListenerAdapter
import model.ApproveUiState
import model.AuthFailure
import app.observer.AuthView
import app.observer.ObserverDispatcher
import app.observer.ScreenObserver
import app.settings.TrackingEvent
import app.ui.SavedStateViewModelFactory

class ApproveActivity : BaseAnimActivity() {
    private val binding: AbstractApproveConfirmBinding by lazy {
        AbstractApproveConfirmBinding.inflate(layoutInflater)
    }

    private val viewModel: ApprovalViewModel by viewModels {
        SavedStateViewModelFactory(this, null)
    }
    override fun getViewModel() = viewModel

    override fun getBinding(): AbstractApproveConfirmBinding = binding

    /**
     * Observers are attached only once authentication has started, not in onCreate.
     */
    override fun onAuthStarted() {
        AuthView.Functions.observeViewModel(this)

        viewModel.state.observe(this, ObserverDispatcher(this))

        viewModel.launchType.observe(this, ViewStateHandler(this))

        viewModel.screenEvents.observe(this, ScreenObserver(this))

        viewModel.resultEvents.observe(this, ActivityResultHandler(this))
    }


    /**
     * On failure only the buttons are wired. Confirm goes through the view model, while back and
     * cancel just close the screen.
     */
    override fun onAuthFailed() {
        binding.headerView.leftButtonClickListener = {
            closeScreen()
        }
        binding.approveConfirmAb.setOnClickListener {
            viewModel.dispatch(ApprovalEvent.Confirm)
        }
        binding.approveCancelTv.setOnClickListener(ClickListenerAdapter {
            closeScreen()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation after a configuration change.
        TrackingEvent.chkRequest.track()
    }

    override fun onSessionReset() {
        super.onSessionReset()

        val intent = getIntent()
        val extras = intent.extras
        val messageBean = if (extras == null) {
            null
        } else if (Build.VERSION.SDK_INT >= 33) {
            extras.getSerializable("INTENT_KEY_MESSAGE_BEAN", ApproveUiState::class.java)
        } else {
            extras.getSerializable("INTENT_KEY_MESSAGE_BEAN") as? ApproveUiState
        }
        viewModel.state.value = messageBean
        // A missing launch type defaults to NavigationAction.NONE's ordinal.
        viewModel.launchType.value =
            intent.getIntExtra(
                "INTENT_KEY_LAUNCH_TYPE",
                NavigationAction.NONE.ordinal
            )

        // Intentエラーメッセージ設定
        val exceptionExtras = intent.extras
        viewModel.authException = if (exceptionExtras == null) {
            null
        } else if (Build.VERSION.SDK_INT >= 33) {
            exceptionExtras.getSerializable("INTENT_KEY_AUTH_EXCEPTION", AuthFailure::class.java)
        } else {
            exceptionExtras.getSerializable("INTENT_KEY_AUTH_EXCEPTION") as? AuthFailure
        }
        // An error message is shown only when an exception was passed. The fixed text is used when
        // the exception carries no message.
        viewModel.authException?.let {
            showMessage(
                it.message
                    ?: "\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002\u3057\u3070\u3089\u304f\u6642\u9593\u3092\u7a7a\u3051\u3066\u304b\u3089\u518d\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002",
                LoginErrorCallback(it.callback, this, it)
            )
        }
    }

    override fun onDataLoaded() {}

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
