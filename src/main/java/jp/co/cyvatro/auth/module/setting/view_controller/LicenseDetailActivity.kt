/*
 * Shows one license in a web view, with its title and file name taken from intent extras.
 * onSessionReset copies the two extras into the view model's title and fileName, and onAuthStarted
 * attaches an observer to each. onDataLoaded wires the header's back button and sets up the web
 * view's scrolling and settings. onDestroy tears the web view down before the base class finishes
 * destruction.
 */
package jp.co.cyvatro.auth.module.setting.view_controller

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings

import androidx.activity.viewModels

import app.base.BaseAnimActivity
import app.binding.AbstractWebViewBinding
import app.gateway.MessageViewModel
import app.handlers.ActivityEventHandler
import app.handlers.ActivityResultHandler
import app.settings.TrackingEvent
import app.ui.SavedStateViewModelFactory

@Suppress("DEPRECATION")
class LicenseDetailActivity : BaseAnimActivity() {
    @get:JvmName("viewModelDelegate")
    private val viewModel: MessageViewModel by viewModels { SavedStateViewModelFactory(this, null) }
    override fun getViewModel(): MessageViewModel = viewModel
    @get:JvmName("bindingDelegate")
    private val binding: AbstractWebViewBinding by lazy {
        AbstractWebViewBinding.inflate(layoutInflater)
    }
    override fun getBinding(): AbstractWebViewBinding = binding

    override fun onAuthStarted() {
        super.onAuthStarted()
        // title and fileName each go to their own handler. Both are filled from intent extras in
        // onSessionReset.
        viewModel.title
            .observe(this, ActivityResultHandler(this))
        viewModel.fileName
            .observe(this, ActivityEventHandler(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every creation, recreation included, so the detail view can be tracked more
        // than once per visit.
        TrackingEvent.ossDetail.track()
    }

    override fun onSessionReset() {
        super.onSessionReset()
        // getStringExtra returns null for a missing key, so a launch without these extras leaves
        // both values null.
        viewModel.title.value = intent.getStringExtra(LICENSE_TITLE_KEY)
        viewModel.fileName.value = intent.getStringExtra(LICENSE_FILE_KEY)
    }

    override fun onDestroy() {
        // The cache is wiped, loading stops and the web view is destroyed. Then rootLayout drops
        // its children, and all of this happens before super.onDestroy.
        binding.webView.apply {
            clearCache(true)
            stopLoading()
            removeAllViews()
            destroy()
        }
        binding.rootLayout.removeAllViews()
        super.onDestroy()
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        binding.headerView.leftButtonClickListener = { finish() }
        binding.webView.apply {
            // Returning true consumes every long press, so the view's default long-press handling
            // never runs.
            setOnLongClickListener { true }
            overScrollMode = View.OVER_SCROLL_NEVER
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = true
            settings.apply {
                // JavaScript is off, and text is resized by the TEXT_AUTOSIZING layout algorithm.
                javaScriptEnabled = false
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            }
        }
    }

    companion object {
        /**
         * These keys are public so LicenseInfoActivity can fill them when it opens this screen.
         */
        const val LICENSE_TITLE_KEY = "LICENSE_TITLE_KEY"
        const val LICENSE_FILE_KEY = "LICENSE_FILE_KEY"
    }
}
