/*
 * Shows the system information menu. On creation it records a help tracking event. Once the base
 * class reports auth started, it observes the view model's text through ActivityResultHandler.
 * Later base-class callbacks wire the header back button and four menu rows. The license row opens
 * LicenseInfoActivity directly, the privacy and help desk rows post a NavigationLink to
 * actionEvent for its observer to act on, and the recommend row hands off to getLinkUrl.
 */
package jp.co.cyvatro.auth.module.setting.view_controller

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.base.BaseAnimActivity
import app.observer.NavigationLink
import app.settings.AppUrls
import app.settings.TrackingEvent
import app.binding.HeaderFrameBinding
import app.ui.SavedStateViewModelFactory
import jp.co.cyvatro.auth.base.Transition
import app.handlers.ActivityResultHandler
import app.gateway.TextViewModel
import app.gateway.getLinkUrl
import app.widget.ClickListenerAdapter

class SystemInfoActivity : BaseAnimActivity() {
    /**
     * JvmName renames the generated property getter so that on the JVM it does not clash with the
     * getViewModel() override below; the binding property uses the same pattern for getBinding().
     */
    @get:JvmName("viewModelDelegate")
    private val viewModel: TextViewModel by viewModels { SavedStateViewModelFactory(this, null) }
    override fun getViewModel(): TextViewModel = viewModel

    @get:JvmName("bindingDelegate")
    private val binding: HeaderFrameBinding by lazy {
        HeaderFrameBinding.inflate(layoutInflater)
    }
    override fun getBinding(): HeaderFrameBinding = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackingEvent.help.track()
    }

    override fun onAuthStarted() {
        super.onAuthStarted()
        viewModel.text.observe(this, ActivityResultHandler(this))
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        binding.headerView.leftButtonClickListener = { finish() }
    }

    override fun onAuthFailed() {
        super.onAuthFailed()
        binding.licenseFrame.setOnClickListener(ClickListenerAdapter {
            val intent = Intent(this, LicenseInfoActivity::class.java)
            intent.putExtra("animationType", Transition.NO_ANIM.rawValue)
            startActivity(intent)
        })
        binding.privateDataFrame.setOnClickListener(ClickListenerAdapter {
            viewModel.actionEvent.value = NavigationLink(AppUrls.privacyDataUrl)
        })
        binding.helpDeskFrame.setOnClickListener(ClickListenerAdapter {
            viewModel.actionEvent.value = NavigationLink(AppUrls.helpDeskUrl)
        })
        binding.recommendFrame.setOnClickListener(ClickListenerAdapter {
            viewModel.getLinkUrl()
        })
    }

    companion object
}
