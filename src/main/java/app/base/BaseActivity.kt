/*
 * Base activity for screens that implement AuthView, holding the loading dialog and serving as
 * their host activity and lifecycle owner. onCreate defers setup into a lifecycle coroutine.
 * There, subclasses can take over the start through shouldShowSplash, and an activity recreated
 * from saved state is restarted through SplashActivity. Only a fresh start sets the content view,
 * notifies AuthView and registers the back callback. The hardware back key first closes the
 * topmost cancelable fragment found by FragmentFinder. Fragments are shown or added with optional
 * slide animations and committed at once.
 */
package app.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.LifecycleOwner
import app.observer.AuthView
import app.ui.FragmentFinder
import androidx.appcompat.app.AppCompatActivity
import jp.co.cyvatro.auth.base.Transition
import jp.co.cyvatro.auth.module.common.view.ToastView
import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity
import java.util.Collections
import kotlin.system.exitProcess
import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity(), AuthView {
    private var dialog: Dialog? = null
    override fun getLoadingDialog(): Dialog? = dialog
    override fun setLoadingDialog(dialog: Dialog?) { this.dialog = dialog }
    override fun getHostActivity(): Activity = this
    override fun getLifecycleOwner(): LifecycleOwner = this

    /**
     * Enabled from construction, so once registered every back press goes to exitScreen, which
     * subclasses may override.
     */
    inner class BackCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            exitScreen()
        }
    }

    val backCallback = BackCallback()

    open fun exitApp() {
        finishAffinity()
        // Ending the process after finishAffinity also discards all in-memory state.
        exitProcess(0)
    }

    open fun exitScreen() {
        finish()
    }

    fun showFragmentWithAnimation(
        containerId: Int,
        fragment: BaseBindingFragment<*>,
        animationType: Transition = Transition.HORIZONTAL,
        tag: String
    ) {
        supportFragmentManager.beginTransaction().apply {
            // Only HORIZONTAL and VERTICAL map to animations; any other Transition leaves both
            // null and the transaction runs without custom animations.
            val enter = when (animationType) {
                Transition.HORIZONTAL -> jp.co.cyvatro.sbiauth.R.anim.anim_slide_in_right
                Transition.VERTICAL   -> jp.co.cyvatro.sbiauth.R.anim.anim_slide_in_down
                else -> null
            }
            val exit = when (animationType) {
                Transition.HORIZONTAL -> jp.co.cyvatro.sbiauth.R.anim.anim_slide_out_right
                Transition.VERTICAL   -> jp.co.cyvatro.sbiauth.R.anim.anim_slide_out_down
                else -> null
            }
            if (enter != null && exit != null) {
                setCustomAnimations(enter, exit)
            }
            // 追加済みのフラグメントは表示し、未追加ならクラス名をタグにして追加する
            if (fragment.isAdded) {
                show(fragment)
            } else {
                add(containerId, fragment, fragment::class.simpleName)
            }
            // Committing now makes the fragment present when the call returns, and allowing state
            // loss avoids an exception if state was already saved.
            commitNowAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // Returning true hands the start to the subclass and skips all setup below, including
            // setContentView.
            val showSplash = shouldShowSplash(savedInstanceState)
            if (showSplash) {
                return@launch
            }

            // When recreated from saved state, the activity does not rebuild its view; it restarts
            // from the splash screen and closes the task.
            if (savedInstanceState != null) {
                SplashActivity.restartApp(this@BaseActivity, null)
                finishAffinity()
            } else {
                setContentView(binding.root)
                AuthView.Functions.onViewCreated(this@BaseActivity, savedInstanceState)
                onBackPressedDispatcher.addCallback(this@BaseActivity, backCallback)
            }
        }
    }

    open suspend fun shouldShowSplash(savedInstanceState: Bundle?): Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the loading dialog from outliving its window.
        dialog?.dismiss()
        dialog = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            val entries = supportFragmentManager.fragments
            // Reversed so the most recently added fragments are checked first.
            Collections.reverse(entries)

            for (entry in entries) {
                // Fragments without a cancelable match are skipped; the first match is closed and
                // the key event consumed.
                val fragment = FragmentFinder.findTopCancelableFragment(FragmentFinder.instance, entry, null, 2) ?: continue

                if (fragment is BaseBindingFragment<*>) {
                    fragment.closeWithAnimation(Transition.HORIZONTAL)
                } else {
                    fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
                }
                return true
            }
        }
        // Reached when no fragment qualifies, so the key gets default handling.
        return super.onKeyDown(keyCode, event)
    }

    override fun onSessionReset() {
    }

    override fun onDataLoaded() {
    }

    override fun onAuthFailed() {
    }

    override fun onAuthStarted() {
        // View model observation starts only once authentication begins.
        AuthView.Functions.observeViewModel(this)
    }

    override fun onStop() {
        super.onStop()
        // Toasts are cleared whenever the activity stops being visible.
        ToastView.dismissAll()
    }

}
