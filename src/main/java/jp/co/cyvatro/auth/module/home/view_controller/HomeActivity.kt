package jp.co.cyvatro.auth.module.home.view_controller

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import auth.NavigationAction
import app.base.BaseAnimActivity
import app.binding.AbstractFrameBinding
import home.HomeFragment
import java.io.Serializable
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveActivity
import jp.co.cyvatro.sbiauth.R
import model.ApproveUiState
import app.observer.AuthView
import app.settings.TrackingEvent
import app.ui.SavedStateViewModelFactory
import jp.co.cyvatro.auth.base.Transition
import viewmodel.HomeViewModel

class HomeActivity : BaseAnimActivity() {
    private val viewModel: HomeViewModel by viewModels { SavedStateViewModelFactory(this, null) }
    override fun getViewModel() = viewModel
    private val binding by lazy { AbstractFrameBinding.inflate(layoutInflater) }
    override fun getBinding(): AbstractFrameBinding = binding

    companion object {
        fun launch(
            context: Context,
            launchType: NavigationAction = NavigationAction.NONE,
            bean: ApproveUiState? = null
        ) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra("INTENT_KEY_LAUNCH_TYPE", launchType.ordinal)
            intent.putExtra("INTENT_KEY_MESSAGE_BEAN", bean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackingEvent.menu.track()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            val fragment = supportFragmentManager.findFragmentByTag(HomeFragment::class.simpleName)
            (fragment as? HomeFragment)?.handler?.removeCallbacksAndMessages(null)
            AuthView.Functions.showExitDialog(this, this, { exitApp() }, null)
            // Consuming back keeps the default handling from finishing the screen, so leaving
            // happens only through the confirmation.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSessionReset() {
        super.onSessionReset()
        // An absent extra means NONE; like the sender, this compares NavigationAction ordinals.
        viewModel.launchType.value =
            intent.getIntExtra("INTENT_KEY_LAUNCH_TYPE", NavigationAction.NONE.ordinal)

        if (viewModel.launchType.value == NavigationAction.GOTO_APPROVE_CONFIRM.ordinal) {
            val extras = intent.extras
            // The typed getSerializable overload only exists from API 33 on
            val serializable: Serializable? = if (extras == null) {
                null
            } else if (Build.VERSION.SDK_INT >= 33) {
                extras.getSerializable("INTENT_KEY_MESSAGE_BEAN", ApproveUiState::class.java)
            } else {
                extras.getSerializable("INTENT_KEY_MESSAGE_BEAN") as? ApproveUiState
            }
            val bean = serializable as? ApproveUiState
            // A missing or mismatched bean ends here silently, so no approve screen opens.
            if (null == bean) return
            // The approve screen opens on top with the same bean and launch type, and an explicit
            // null for the exception extra.
            val approveIntent = Intent(this, ApproveActivity::class.java)
            approveIntent.putExtra("INTENT_KEY_MESSAGE_BEAN", bean)
            approveIntent.putExtra("INTENT_KEY_LAUNCH_TYPE", NavigationAction.GOTO_APPROVE_CONFIRM.ordinal)
            approveIntent.putExtra("INTENT_KEY_AUTH_EXCEPTION", null as Serializable?)
            startActivity(approveIntent)
        }
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        showFragmentWithAnimation(R.id.rootFl, HomeFragment(), Transition.HORIZONTAL, HomeFragment::class.java.simpleName)
    }
}
