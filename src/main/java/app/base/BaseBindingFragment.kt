/*
 * Base fragment that builds its ViewBinding in onCreateView from the inflater function the
 * subclass returns, keeps it until onDestroyView and hands it, the host activity, itself as
 * lifecycle owner and a loading dialog to AuthView through its getters. It moves between screens
 * in two ways: it removes itself from the parent fragment manager with a chosen slide animation,
 * or it asks the host BaseActivity to show a child fragment in rootFl. The loading dialog outlives
 * the view and is dismissed only in onDestroy. AuthView.Functions is called from onViewCreated and
 * onAuthStarted.
 */
package app.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import app.observer.AuthView
import app.observer.CloseConfirmAction
import app.settings.TrackingEvent
import jp.co.cyvatro.auth.AuthApplication
import jp.co.cyvatro.auth.base.Transition
import jp.co.cyvatro.auth.module.common.view.ToastView
import jp.co.cyvatro.auth.utils.AlertUtil
import jp.co.cyvatro.sbiauth.R

/**
 * ViewBinding 版 Fragment 基底クラス。
 *
 * 提供内容：
 * - ViewBinding ライフサイクル管理と [binding] プロパティ
 * - アニメーション付き画面クローズと子 Fragment 表示
 * - クローズ確認ダイアログ
 *
 * サブクラスは [createBindingInflater] を実装するだけで
 * onCreateView / loadingDialog / activity / lifecycleOwner 等が実装される。
 */
abstract class BaseBindingFragment<T : ViewBinding> : Fragment(), AuthView {

    /**
     * ViewBinding インスタンス。
     * 【ライフサイクル】
     * - onCreateView で生成・設定
     * - onDestroyView でクリア
     *
     * 【使用上の注意】
     * - アクセスは binding プロパティ経由を推奨
     */
    private var _binding: T? = null

    /**
     * 汎用ダイアログインスタンス。
     * [loadingDialog] プロパティ経由で読み書きされる。
     */
    private var dialog: Dialog? = null

    /**
     * ViewBinding インスタンスを返すインフレータを生成する。
     *
     * サブクラスは各 ViewBinding の inflate 関数参照を渡すだけでよい。
     */
    abstract fun createBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> T

    /** onDestroyView で binding をクリアする直前に呼ばれる。 */
    open fun releaseResources() {}

    /**
     * 自身を指定アニメーションで取り除くトランザクションを実行する。
     */
    open fun closeWithAnimation(animationType: Transition) {
        // parentFragmentManager throws IllegalStateException if the fragment is not attached.
        val transaction = parentFragmentManager.beginTransaction()
        // On remove, the second resource is the exit animation that is played: HORIZONTAL slides
        // out to the right and VERTICAL slides down. Any other value removes the fragment with no
        // custom animation.
        when (animationType) {
            Transition.HORIZONTAL -> transaction.setCustomAnimations(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
            Transition.VERTICAL -> transaction.setCustomAnimations(R.anim.anim_slide_in_down, R.anim.anim_slide_out_down)
            else -> {}
        }
        transaction.remove(this)
        // commit is asynchronous and throws IllegalStateException if called after the activity
        // state has been saved.
        transaction.commit()
    }

    /**
     * クローズ確認ダイアログを表示する。
     */
    open fun showCloseConfirmDialog() {
        // The OK button runs CloseConfirmAction on this fragment. The context is activity, which
        // is null once the fragment is detached.
        AlertUtil.show(
            title = AuthApplication.INSTANCE.getString(R.string.dialog_close_title),
            message = AuthApplication.INSTANCE.getString(R.string.dialog_close_message),
            okLabel = AuthApplication.INSTANCE.getString(R.string.dialog_close_btn_ok),
            onOkClick = CloseConfirmAction(this),
            cancelLabel = AuthApplication.INSTANCE.getString(R.string.dialog_btn_cancel),
            context = activity
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = createBindingInflater()
        // 引数ではなく Fragment 自身の LayoutInflater を使用する
        val layoutInflater = this.layoutInflater
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = inflate(layoutInflater, container, false)
        return _binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed in onDestroy, not onDestroyView, so it stays open while the view
        // is torn down and recreated.
        dialog?.dismiss()
        dialog = null
    }

    /**
     * This is final, so subclasses clean up in releaseResources, which runs while binding is still
     * set, before it is cleared.
     */
    final override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A clickable, focusable root consumes touches and focus, so they do not reach views of
        // fragments stacked underneath.
        view.isClickable = true
        view.isFocusable = true
        AuthView.Functions.onViewCreated(this, savedInstanceState)
    }

    /**
     * 子 Fragment を指定アニメーションで表示する。
     *
     * Toast 全消去後にアクティビティの画面遷移機能を使用する。
     * 例外発生時は false を返す。
     */
    fun showChildFragment(fragment: BaseBindingFragment<*>, animationType: Transition): Boolean {
        // Toasts are cleared before the transition, even if the transition then fails.
        ToastView.dismissAll()
        // Any exception returns false, including a ClassCastException when the host is not a
        // BaseActivity, or a detached fragment. The transaction tag is the child's simple class
        // name.
        return try {
            (requireActivity() as BaseActivity).showFragmentWithAnimation(R.id.rootFl, fragment, animationType, fragment::class.java.simpleName)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onSessionReset() {}

    override fun onDataLoaded() {}

    override fun onAuthFailed() {}

    override fun onAuthStarted() {
        AuthView.Functions.observeViewModel(this)
    }

    override fun getLoadingDialog(): Dialog? = dialog
    override fun setLoadingDialog(dialog: Dialog?) { this.dialog = dialog }

    /**
     * Throws NullPointerException if accessed before onCreateView or after onDestroyView.
     */
    override fun getBinding(): T = _binding!!

    override fun getHostActivity(): Activity = requireActivity()

    override fun getLifecycleOwner(): LifecycleOwner = this

}
