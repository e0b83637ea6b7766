package jp.co.cyvatro.auth.module.history.view_controller

import adapter.HistoryAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import auth.ApproveSource
import androidx.appcompat.content.res.AppCompatResources
import app.base.BaseAnimActivity
import app.observer.AuthView
import app.observer.ScreenObserver
import app.binding.AbstractHistoryBinding
import jp.co.cyvatro.auth.base.Transition
import jp.co.cyvatro.sbiauth.R
import app.handlers.ViewStateHandler
import app.settings.TrackingEvent
import app.ui.SavedStateViewModelFactory
import viewmodel.ApproveHistoryViewModel

class ApproveHistoryActivity : BaseAnimActivity() {
    private val binding: AbstractHistoryBinding
        by lazy { AbstractHistoryBinding.inflate(layoutInflater) }
    override fun getBinding() = binding
    private val viewModel: ApproveHistoryViewModel
        by viewModels { SavedStateViewModelFactory(this, null) }
    override fun getViewModel() = viewModel
    @JvmField
    val adapter = HistoryAdapter()

    companion object {
        fun launch(context: Activity, historyPageType: ApproveSource, historyApp: String?) {
            val intent = Intent(context, ApproveHistoryActivity::class.java)
            // The page type travels as an ordinal, so reordering ApproveSource changes what
            // readIntent sees.
            intent.putExtra("INTENT_KEY_HISTORY_PAGE_TYPE", historyPageType.ordinal)
            intent.putExtra("INTENT_KEY_HISTORY_APP", historyApp)

            // Opening from the approve flow shows no transition; every other source slides in
            // horizontally.
            if (historyPageType == ApproveSource.FROM_APPROVE) {
                intent.putExtra("animationType", Transition.NO_ANIM.rawValue)
            } else {
                intent.putExtra("animationType", Transition.HORIZONTAL.rawValue)
            }
            context.startActivity(intent)
        }
    }

    override fun onAuthStarted() {
        AuthView.Functions.observeViewModel(this)
        viewModel.viewState.observe(this, ViewStateHandler(this))
        viewModel.historyApp.observe(this, ScreenObserver(this))
    }

    override fun onDataLoaded() {
        super.onDataLoaded()

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.historyRv.layoutManager = layoutManager
        binding.historyRv.adapter = adapter

        binding.headerView.leftIcon = (
            when (viewModel.historyPageType) {
                // Only a home entry gets a back arrow; any other value, including an unknown one,
                // gets the close icon.
                ApproveSource.FROM_HOME.ordinal -> R.drawable.selector_title_back
                else -> R.drawable.selector_title_close_white
            }.let { AppCompatResources.getDrawable(this, it) }
        )
    }

    override fun onAuthFailed() {
        binding.headerView.leftButtonClickListener = {
            updateAnimation()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackingEvent.authLoginHistory.track()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The exit transition is chosen before super handles back, so it applies to the finish
        // that follows.
        if (KeyEvent.KEYCODE_BACK == keyCode) updateAnimation()
        return super.onKeyDown(keyCode, event)
    }

    override fun onSessionReset() {
        super.onSessionReset()
        // A missing extra yields -1, which matches no ordinal and so behaves as a non-home source;
        // the FROM_HOME fallback applies only when there is no intent.
        viewModel.historyPageType =
            intent?.getIntExtra("INTENT_KEY_HISTORY_PAGE_TYPE", -1) ?: ApproveSource.FROM_HOME.ordinal

        viewModel.historyApp.value = intent?.getStringExtra("INTENT_KEY_HISTORY_APP")
    }

    private fun updateAnimation() {
        // Home entries leave with a horizontal slide; all others close without animation.
        transition =
            if (viewModel.historyPageType == ApproveSource.FROM_HOME.ordinal)
                Transition.HORIZONTAL
            else Transition.NO_ANIM
    }
}
