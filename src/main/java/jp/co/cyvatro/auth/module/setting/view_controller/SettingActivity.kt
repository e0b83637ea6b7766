/*
 * Settings screen that tracks its opening, observes the view model's status and errorFlag, and
 * starts the view model with activate. The button listeners are attached in onAuthFailed, not in
 * onDataLoaded, so the rows respond only after that callback has run. The auth-type row reopens
 * RegisterActivity with SETTING, the system-info button opens SystemInfoActivity sliding
 * vertically, and the change-device link records an event before posting a navigation link.
 */
package jp.co.cyvatro.auth.module.setting.view_controller

import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels

import app.base.BaseAnimActivity
import app.binding.AbstractAuthTypeBinding
import app.gateway.StatusHandler
import app.gateway.StatusViewModel
import app.handlers.ViewStateHandler
import app.observer.NavigationLink
import app.observer.ScreenObserver
import app.settings.AppUrls
import app.settings.TrackingEvent
import app.ui.SavedStateViewModelFactory
import app.widget.ClickListenerAdapter
import auth.GuideSettingType
import jp.co.cyvatro.auth.base.Transition
import jp.co.cyvatro.auth.module.register.view_controller.RegisterActivity

class SettingActivity : BaseAnimActivity() {
    @get:JvmName("viewModelDelegate")
    private val viewModel: StatusViewModel by viewModels { SavedStateViewModelFactory(this, null) }
    override fun getViewModel(): StatusViewModel = viewModel
    @get:JvmName("bindingDelegate")
    private val binding: AbstractAuthTypeBinding by lazy {
        AbstractAuthTypeBinding.inflate(layoutInflater)
    }
    override fun getBinding(): AbstractAuthTypeBinding = binding

    override fun onAuthStarted() {
        super.onAuthStarted()
        viewModel.status
            .observe(this, ViewStateHandler(this))
        viewModel.errorFlag.observe(this, ScreenObserver(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackingEvent.settingOption.track()
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        binding.headerView.run {
            leftButtonClickListener = { finish() }
        }

        // The StatusHandler passed as onResult wraps the same view model instance that activate is
        // called on.
        val statusViewModel = viewModel
        statusViewModel.activate(onResult = StatusHandler(statusViewModel))
    }

    override fun onAuthFailed() {
        super.onAuthFailed()
        // Passing SETTING, which is not GUIDE, makes RegisterActivity's onDataLoaded show
        // UserLoginFragment rather than AuthRegisterFragment.
        binding.authTypeCl.setOnClickListener(ClickListenerAdapter {
            RegisterActivity.start(this@SettingActivity, GuideSettingType.SETTING.rawValue)
        })
        binding.systemInfoButton.setOnClickListener(ClickListenerAdapter {
            val activityCaller = Intent(this@SettingActivity, SystemInfoActivity::class.java)
            // This uses the same "animationType" key that RegisterActivity.start writes, here with
            // the VERTICAL transition.
            activityCaller.putExtra("animationType", Transition.VERTICAL.rawValue)
            startActivity(activityCaller)
        })
        binding.changeDeviceLinkTv.setOnClickListener(ClickListenerAdapter {
            // The event is tracked first. Then actionEvent receives a NavigationLink holding the
            // change-device URL, and no activity is started here.
            TrackingEvent.changeDevice.track()
            viewModel.actionEvent.value = NavigationLink(AppUrls.changeDeviceUrl)
        })
    }
}
