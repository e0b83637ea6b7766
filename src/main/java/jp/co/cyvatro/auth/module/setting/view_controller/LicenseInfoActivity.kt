/*
 * Lists licenses in a vertical RecyclerView and opens LicenseDetailActivity for the tapped entry.
 * onAuthStarted hands the view model's licenses to an ObserverDispatcher. onDataLoaded attaches
 * licenseAdapter and sets the adapter's click callback. That callback turns an item's name and
 * file name into the detail screen's intent extras.
 */
package jp.co.cyvatro.auth.module.setting.view_controller

import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseAnimActivity
import app.binding.AbstractLicenseBinding
import app.gateway.LicenseListViewModel
import app.observer.ObserverDispatcher
import app.settings.TrackingEvent
import app.ui.SavedStateViewModelFactory
import app.view.LicenseAdapter

class LicenseInfoActivity : BaseAnimActivity() {
    @get:JvmName("viewModelDelegate")
    private val viewModel: LicenseListViewModel by viewModels { SavedStateViewModelFactory(this, null) }
    override fun getViewModel(): LicenseListViewModel = viewModel

    @get:JvmName("bindingDelegate")
    private val binding: AbstractLicenseBinding by lazy {
        AbstractLicenseBinding.inflate(layoutInflater)
    }
    override fun getBinding(): AbstractLicenseBinding = binding

    /**
     * The adapter is created with the activity, so it already exists when onDataLoaded binds it to
     * the list.
     */
    val licenseAdapter = LicenseAdapter()

    override fun onAuthStarted() {
        super.onAuthStarted()
        viewModel.licenses.observe(
            this,
            ObserverDispatcher(this),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackingEvent.ossList.track()
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        binding.headerView.leftButtonClickListener = { finish() }
        binding.recyclerView.apply {
            // The list scrolls vertically and keeps its natural order, not reversed.
            layoutManager = LinearLayoutManager(this@LicenseInfoActivity, RecyclerView.VERTICAL, false)
            adapter = licenseAdapter
        }
        // Setting this replaces any earlier callback. name goes under the title key and fileName
        // under the file key, which are the keys LicenseDetailActivity reads in onSessionReset.
        licenseAdapter.onItemClick = { name, fileName ->
            Intent(this@LicenseInfoActivity, LicenseDetailActivity::class.java).apply {
                putExtra(LicenseDetailActivity.LICENSE_TITLE_KEY, name)
                putExtra(LicenseDetailActivity.LICENSE_FILE_KEY, fileName)
            }.let {
                startActivity(it)
            }
        }
    }
}
