/*
 * Runs the launch screen: it decides whether this launch should go on, reads any dynamic link into
 * the view model's authId or trId, and chooses a NavigationAction in onSessionReset. From there it
 * hands off to HomeActivity or ApproveActivity. onSessionReset reads the ids that loadDeepLink
 * stores, through isSessionPending, so it relies on the link having been loaded first. The public
 * launch methods draw approveState and authInfo from the shared view model, and the restartApp
 * helper relaunches the splash as the root of a new task.
 */
package jp.co.cyvatro.auth.module.splash.view_controller

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import app.approve.ApproveViewModel
import app.base.BaseActivity
import app.observer.AuthView
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import app.settings.TrackingEvent
import app.binding.TextViewBinding
import app.deeplink.DeepLinkFailureListener
import app.deeplink.DeepLinkResolver
import app.deeplink.DeepLinkResultCallback
import app.ui.SavedStateViewModelFactory
import app.splash.handler.ApproveStartRunnable
import app.splash.handler.SplashActivityResultHandler
import app.splash.handler.SplashDialogObserver
import app.splash.handler.SplashErrorObserver
import app.splash.handler.SplashResultObserver
import app.splash.handler.SplashStatusObserver
import java.io.Serializable
import jp.co.cyvatro.auth.base.Transition
import jp.co.cyvatro.auth.module.auth.model.DeepLinkBean
import jp.co.cyvatro.auth.module.home.view_controller.HomeActivity
import jp.co.cyvatro.auth.utils.AlertUtil
import jp.co.cyvatro.sbiauth.R
import kotlinx.coroutines.suspendCancellableCoroutine
import model.AuthFailure
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveActivity
import auth.NavigationAction

class SplashActivity : BaseActivity() {
    @get:JvmName("viewModelDelegate")
    private val viewModel: ApproveViewModel by viewModels { SavedStateViewModelFactory(this, null) }
    override fun getViewModel(): ApproveViewModel = viewModel

    @get:JvmName("bindingDelegate")
    private val binding: TextViewBinding by lazy {
        TextViewBinding.inflate(layoutInflater)
    }
    override fun getBinding(): TextViewBinding = binding

    /**
     * Registering in a property initializer happens during construction, before the activity is
     * started, which registerForActivityResult requires.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SplashActivityResultHandler(this, 1) as ActivityResultCallback<ActivityResult>
    )

    fun launchHome() {
        val launchType = viewModel.approveState
        val messageBean = viewModel.authInfo.value
        val intent = Intent(this, HomeActivity::class.java)
        // The home screen receives approveState as an ordinal, so the receiver depends on
        // NavigationAction's declaration order; finish() then removes the splash from the back
        // stack.
        intent.putExtra("INTENT_KEY_LAUNCH_TYPE", launchType.ordinal)
        intent.putExtra("INTENT_KEY_MESSAGE_BEAN", messageBean)
        startActivity(intent)
        finish()
    }

    suspend fun loadDeepLink() {
        // The continuation is handed to both Firebase listeners, and the coroutine stays suspended
        // until one of them resumes it, or until the calling job is cancelled.
        val bean = suspendCancellableCoroutine<DeepLinkBean> {
            val intent = this.intent
            val resolver = DeepLinkResolver.INSTANCE
            val newBean = DeepLinkBean()
            FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(
                    DeepLinkResultCallback<Any>(resolver, newBean, it)
                ).addOnFailureListener(
                    DeepLinkFailureListener(resolver, it, intent)
                )
        }
        when {
            // authId wins over trId. Afterwards exactly one of authId/trId is set, or neither.
            bean.authId != null -> {
                viewModel.authId = bean.authId
                viewModel.trId = null
            }

            bean.trId != null -> {
                viewModel.trId = bean.trId
                viewModel.authId = null
            }

            else -> {
                viewModel.trId = null
                viewModel.authId = null
            }
        }
    }

    /**
     * True when both are null or both are set. False when exactly one is set. For example, an
     * authId link sets authId and clears trId, giving false.
     */
    fun isSessionPending(): Boolean {
        if (viewModel.authId == null && viewModel.trId == null) {
            return true
        }
        return viewModel.authId != null && viewModel.trId != null
    }

    /**
     * Home always starts here with NONE and no message bean; any authInfo value goes into
     * ApproveStartRunnable instead.
     */
    fun launchHomeWithMessage(transactionId: String?, type: AuthFailure.FailureType?, reason: String?) {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("INTENT_KEY_LAUNCH_TYPE", NavigationAction.NONE.ordinal)
        intent.putExtra("INTENT_KEY_MESSAGE_BEAN", null as Serializable?)
        startActivity(intent)

        // The runnable is queued on the main looper rather than run inline, so when this is called
        // on the main thread, finish() below runs first. With a null authInfo, nothing is posted.
        viewModel.authInfo.value?.let { value ->
            Handler(Looper.getMainLooper()).post(
                ApproveStartRunnable(
                    this,
                    value,
                    transactionId,
                    type,
                    reason,
                )
            )
        }
        finish()
    }

    /** Opens the approve screen on the transaction [trId] that authInfo holds. */
    fun startApprove(trId: String) {
        val intent = Intent(this, ApproveActivity::class.java)
        // If authInfo is null or holds a different trId, the extra is null. For example,
        // authInfo.trId "A" with trId "B" sends no bean.
        intent.putExtra("INTENT_KEY_MESSAGE_BEAN", viewModel.authInfo.value?.takeIf { it.trId == trId })
        intent.putExtra("INTENT_KEY_LAUNCH_TYPE", NavigationAction.GOTO_APPROVE_CONFIRM.ordinal)
        startActivity(intent)
    }

    /**
     * The OK handler ends by calling showUpdateDialog again, so the dialog comes back whether or
     * not the store link opened, including when storeUrl is null.
     */
    fun showUpdateDialog() {
        AlertUtil.show(
            title = "",
            message = getString(R.string.splash_new_version),
            okLabel = getString(R.string.splash_goto_play_store),
            onOkClick = {
                val storeUrl = viewModel.storeUrl

                if (storeUrl != null) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    // resolveActivity avoids the ActivityNotFoundException that startActivity
                    // throws when nothing can view the URL.
                    if (null != intent.resolveActivity(packageManager)) {
                        startActivity(intent)
                    }
                }

                showUpdateDialog()
            },
            priority = AlertUtil.Priority.NORMAL
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        Log.e("================", "onDestroy")
    }

    override suspend fun shouldShowSplash(bundle: Bundle?): Boolean {
        // A splash that is not the task root finishes itself. If it carried a link in intent.data,
        // restartApp relaunches it as the root of a fresh task. In this branch loadDeepLink is
        // skipped.
        if (!isTaskRoot) {
            finish()
            if (intent.data != null) {
                restartApp(this, intent)
            }
            return true
        }
        loadDeepLink()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackingEvent.loadingScreen.track()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // exitDialogShowing stays true while the exit dialog is up and is cleared on cancel.
            // The back key is always consumed.
            viewModel.exitDialogShowing.value = true
            AuthView.Functions.showExitDialog(this, this, {
                exitApp()
                null!!
            }, {
                viewModel.exitDialogShowing.value = false
            })
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSessionReset() {
        super.onSessionReset()
        // The link is resolved again from the intent here, apart from the ids that loadDeepLink
        // stored in the view model; the branches below read both.
        val deepLinkBean = DeepLinkResolver.INSTANCE.resolveIntent(intent)

        val navigationAction = when {
            // With authId "x" stored and trId null, isSessionPending is false, so this gives
            // NONE_FOR_SDK.
            viewModel.authId != null && !isSessionPending() -> {
                NavigationAction.NONE_FOR_SDK
            }

            deepLinkBean.trId != null && deepLinkBean.authId == null -> {
                NavigationAction.GOTO_APPROVE_CONFIRM
            }

            // && binds tighter than ||, and the infix and binds tighter than ==. So this reads: a
            // launcher MAIN intent, or the restart extra set by restartApp, or the
            // launched-from-history bit set.
            intent.action == Intent.ACTION_MAIN && intent.hasCategory(
                Intent.CATEGORY_LAUNCHER) || intent.getBooleanExtra(
                "INTENT_KEY_RESTART",
                false
            ) || intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY -> {
                viewModel.approveState =
                    NavigationAction.GOTO_SCAN_QR_CODE
                // The early return keeps GOTO_SCAN_QR_CODE when the link has no ids or exactly one
                // stored id is set. Only a link present with both or neither stored ids falls
                // through to NONE. For example, a plain launcher tap with no link returns here
                // with GOTO_SCAN_QR_CODE.
                if (deepLinkBean.trId == null && deepLinkBean.authId == null || !isSessionPending()) {
                    return
                }
                NavigationAction.NONE
            }

            else -> NavigationAction.NONE
        }

        viewModel.approveState = navigationAction
    }

    override fun onAuthStarted() {
        super.onAuthStarted()
        // With this activity as lifecycle owner, observers get updates only while it is at least
        // started and are removed on destroy. Each of the four handler classes is registered
        // twice, with 0 or 1 as the second argument; SplashActivityResultHandler takes 0 here and
        // 1 on resultLauncher.
        viewModel.configLoaded.observe(this, SplashDialogObserver(this, 0))
        viewModel.authInfo.observe(this, SplashResultObserver(this, 0))
        viewModel.exitDialogShowing.observe(this, SplashStatusObserver(this, 0))
        viewModel.updateRequired.observe(this, SplashErrorObserver(this, 0))
        viewModel.hasNoTransaction.observe(this, SplashActivityResultHandler(this, 0))
        viewModel.loadFailed.observe(this, SplashDialogObserver(this, 1))
        viewModel.activated.observe(this, SplashResultObserver(this, 1))
        viewModel.infoMessage.observe(this, SplashStatusObserver(this, 1))
        viewModel.exception.observe(this, SplashErrorObserver(this, 1))
    }

    override fun onDataLoaded() {
        // The version code is appended only outside the production flavor.
        binding.textView.text = "1.1.20" + if ("production" != "production") "(112002)" else ""
    }

    override fun onAuthFailed() {
        // Do nothing
    }

    companion object {
        fun restartApp(context: Context, intent: Intent?) {
            // With a null intent, a fresh SplashActivity intent is built; otherwise the given
            // intent is changed in place, so the caller's own intent gains these extras and flags.
            val resultIntent = intent ?: Intent(context, SplashActivity::class.java)
            resultIntent.putExtra(
                "animationType",
                Transition.NO_ANIM.rawValue
            )
            // INTENT_KEY_RESTART sends onSessionReset into its launcher branch. NEW_TASK with
            // CLEAR_TASK clears the existing task, so the restarted splash is its root and passes
            // the isTaskRoot check.
            resultIntent.putExtra("INTENT_KEY_RESTART", true)
            resultIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            context.startActivity(resultIntent)
        }
    }
}
