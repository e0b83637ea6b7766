/*
 * Shows one block of system detail text under a header. On creation it records a tracking event;
 * once data is loaded, it wires the back button to finish and fills detailText from the
 * INTENT_KEY_DETAIL_INFO extra that the caller put on the starting Intent.
 */
package jp.co.cyvatro.auth.module.setting.view_controller

import android.os.Bundle
import androidx.activity.viewModels
import app.base.BaseAnimActivity
import app.settings.TrackingEvent
import app.binding.HeaderTextBinding
import app.ui.SavedStateViewModelFactory
import app.gateway.TextViewModel

class SystemInfoDetailActivity : BaseAnimActivity() {
    @get:JvmName("viewModelDelegate")
    private val viewModel: TextViewModel by viewModels { SavedStateViewModelFactory(this, null) }
    override fun getViewModel(): TextViewModel = viewModel

    @get:JvmName("bindingDelegate")
    private val binding: HeaderTextBinding by lazy {
        HeaderTextBinding.inflate(layoutInflater)
    }
    override fun getBinding(): HeaderTextBinding = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackingEvent.systemInfoDevice.track()
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        binding.headerView.leftButtonClickListener = { finish() }
        // If the caller left the extra out, the text view is given null, which a TextView shows as
        // empty.
        binding.detailText.text = intent?.getStringExtra(INTENT_KEY_DETAIL_INFO)
    }

    companion object {
        const val INTENT_KEY_DETAIL_INFO: String = "INTENT_KEY_SYSTEM_DETAIL_INFO"
    }
}
