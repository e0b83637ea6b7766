package jp.co.cyvatro.auth.module.register.view_controller

import android.app.Activity
import android.content.Intent

import androidx.activity.viewModels

import app.auth.AuthManager
import app.base.BaseAnimActivity
import app.binding.AbstractFrameBinding2
import app.register.RegisterViewModel
import app.observer.AuthView
import app.ui.SavedStateViewModelFactory
import auth.GuideSettingType
import auth.ui.AuthRegisterFragment
import auth.ui.UserLoginFragment
import jp.co.cyvatro.auth.base.Transition
import jp.co.cyvatro.sbiauth.R

class RegisterActivity : BaseAnimActivity() {
    override val viewModel: RegisterViewModel by viewModels { SavedStateViewModelFactory(this, null) }

    override val binding: AbstractFrameBinding2 by lazy {
        AbstractFrameBinding2.inflate(layoutInflater)
    }

    override fun onSessionReset() {
        super.onSessionReset()
        // Stored on the shared AuthManager, not on this activity, and initView below reads it
        // back. A missing intent or extra falls back to GUIDE, so a launch without start() shows
        // the register screen.
        AuthManager.defaultGuideValue =
            intent?.getStringExtra(INTENT_KEY_FROM_PAGE)
                ?: GuideSettingType.GUIDE.rawValue
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        if (AuthManager.defaultGuideValue == GuideSettingType.GUIDE.rawValue) {
            showFragmentWithAnimation(R.id.rootFl, AuthRegisterFragment(), Transition.NO_ANIM, "AuthRegisterFragment")
        } else {
            showFragmentWithAnimation(R.id.rootFl, UserLoginFragment(), Transition.NO_ANIM, "UserLoginFragment")
        }
    }

    override fun exitScreen() {
        // The exit prompt appears only when AuthRegisterFragment is the sole fragment. Every other
        // back press does nothing here.
        if (supportFragmentManager.fragments.let { fragments ->
                fragments.size == 1 && fragments.first() is AuthRegisterFragment
            }) {
            AuthView.Functions.showExitDialog(this, this, { exitApp() }, null)
        }
    }

    companion object {
        private const val INTENT_KEY_FROM_PAGE = "INTENT_KEY_FROM_PAGE"

        /**
         * data should be a GuideSettingType rawValue. Any value other than GUIDE's opens
         * UserLoginFragment.
         */
        fun start(context: Activity, data: String, animationType: Transition = Transition.NO_ANIM) {
            val activityCaller = Intent(context, RegisterActivity::class.java)
            activityCaller.putExtra(INTENT_KEY_FROM_PAGE, data)
            // Same "animationType" key that SettingActivity sets when opening SystemInfoActivity.
            activityCaller.putExtra("animationType", animationType.rawValue)
            context.startActivity(activityCaller)
        }
    }
}
