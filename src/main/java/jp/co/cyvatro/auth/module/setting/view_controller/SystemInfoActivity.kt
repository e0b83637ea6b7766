package jp.co.cyvatro.auth.module.setting.view_controller

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.base.BaseAnimActivity
import app.observer.NavigationLink
import app.settings.AppUrls
import app.settings.TrackingEvent
import app.binding.HeaderFrameBinding
import factory.ViewModelFactory
import jp.co.cyvatro.auth.base.Transition
import listener.HeaderLeftClickListener
import app.handlers.ActivityResultHandler
import app.gateway.TextViewModel
import widget.ViewClickListener

class SystemInfoActivity : BaseAnimActivity() {
    override val viewModel: TextViewModel by viewModels { ViewModelFactory(this, null) }

    override val binding: HeaderFrameBinding by lazy {
        HeaderFrameBinding.inflate(layoutInflater)
    }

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
        binding.headerView.leftButtonClickListener = HeaderLeftClickListener(this)
    }

    override fun onAuthFailed() {
        super.onAuthFailed()
        // License opens directly with the no-animation transition. The other rows only post to
        // viewModel.actionEvent and leave navigation to its observer.
        binding.licenseFrame.setOnClickListener(ViewClickListener {
            val intent = Intent(this, LicenseInfoActivity::class.java)
            intent.putExtra("animationType", Transition.NO_ANIM.rawValue)
            startActivity(intent)
        })
        binding.privateDataFrame.setOnClickListener(ViewClickListener {
            viewModel.actionEvent.value = NavigationLink(AppUrls.privacyDataUrl)
        })
        binding.helpDeskFrame.setOnClickListener(ViewClickListener {
            viewModel.actionEvent.value = NavigationLink(AppUrls.helpDeskUrl)
        })
        binding.recommendFrame.setOnClickListener(ViewClickListener {
            // Unlike the fixed privacy and help-desk URLs, this row asks the view model to produce
            // the link.
            viewModel.getLinkUrl()
        })
    }

    companion object
}
