/*
 * Shows at most one app-wide alert dialog at a time, chosen by priority. The object keeps the
 * current dialog and its priority value as shared state. show compares a new request against the
 * dialog still on screen: it replaces that dialog only for a strictly higher priority and
 * otherwise drops the request. A destroy observer on the host activity dismisses the dialog and
 * clears the shared slot if the slot still holds it. showDialog is a shorthand for an untitled
 * dialog on a given activity.
 */
package jp.co.cyvatro.auth.utils

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import jp.co.cyvatro.auth.AuthApplication
import jp.co.cyvatro.sbiauth.R
import app.ui.ActivityTracker
import app.ui.AlertConfirmListener
import app.ui.AlertDismissListener

object AlertUtil {

    /**
     * The last dialog shown. Its priority is checked only while it isShowing, so a dialog closed
     * by its buttons never blocks the next one.
     */
    var dialog: AlertDialog? = null
    var currentPriority = Priority.INIT.rawValue

    /**
     * The higher rawValue wins; INIT is the reset value used when no dialog holds the slot.
     */
    enum class Priority(val rawValue: Int) {
        INIT(0),
        NORMAL(1),
        FIDO(2),
        INVALID_TOKEN(3),
        MAINTENANCE(4),
        FIDO_INIT_ERROR(5)
    }

    /**
     * title: ダイアログのタイトル
     * message: ダイアログのメッセージ
     * okLabel: OKボタンの文言
     * onOkClick: OKボタン押下時の処理
     * cancelLabel: キャンセルボタンの文言
     * onCancelClick: キャンセルボタン押下時の処理
     * context: ダイアログを表示するcontext
     * priority: ダイアログの優先順位 (数値が大きい方が優先的に表示される (NORMALは初期ダイアログ以外のダイアログはこれ))
     * *** 現在表示されているダイアログよりpriorityの数値が小さい場合, 既存のダイアログが優先的に表示される ***
     *
     */
    fun show(
        title: String,
        message: String,
        okLabel: String = "閉じる",
        onOkClick: (() -> Unit)? = null,
        cancelLabel: String? = null,
        onCancelClick: (() -> Unit)? = null,
        context: Context? = (ActivityTracker.instance!!.resumedActivity?.get() as? FragmentActivity),
        priority: Priority = Priority.NORMAL
    ) {
        (context ?: return).run {

            // A null context has already returned here, for example when the default finds no
            // resumed FragmentActivity. Ties lose: with MAINTENANCE (4) on screen, a NORMAL (1) or
            // another MAINTENANCE request returns without showing, while FIDO_INIT_ERROR (5)
            // dismisses it first.
            dialog?.apply {
                if (isShowing) {
                    if (priority.rawValue > currentPriority) {
                        dismiss()
                        currentPriority = Priority.INIT.rawValue
                        AlertUtil.dialog = null
                    } else return
                }
            }

            var mView = message

            AlertDialog
                .Builder(this, R.style.SBIAuthAlertDialogTheme)
                .setTitle(title)
                .setMessage(mView)
                .setPositiveButton(
                    okLabel,
                    AlertDismissListener(onOkClick)
                )
                .apply {
                    // The negative button appears only when a label is given; a cancel handler
                    // passed without a label is never attached.
                    if (cancelLabel != null) {
                        setNegativeButton(
                            cancelLabel,
                            AlertConfirmListener(onCancelClick)
                        )
                    }
                }
                .setCancelable(false)
                .create().apply {

                    // Captured for this dialog alone, so the destroy observer still acts on it
                    // after the shared slot points to a newer dialog.
                    var localDialog: AlertDialog? = this
                    dialog = this
                    show()
                    // The priority is recorded after show. The dialog cannot be closed by back or
                    // an outside touch, only by its buttons.
                    currentPriority = priority.rawValue

                    // Only AppCompatActivity contexts get this cleanup. A dialog on any other
                    // context stays in the slot until a later request finds it no longer showing.
                    if (context is AppCompatActivity) {
                        context.lifecycle.addObserver(object : LifecycleObserver {
                            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                            fun onDestroy() {
                                localDialog?.run {
                                    if (isShowing) dismiss()
                                }
                                // The identity check leaves a newer dialog from another screen in
                                // the slot and resets only this dialog's own entry and priority.
                                if (AlertUtil.dialog === localDialog) {
                                    AlertUtil.dialog = null
                                    currentPriority = Priority.INIT.rawValue
                                }
                                // Clears the reference so the observer no longer holds the dialog.
                                localDialog = null
                            }
                        })
                    }
                }
        }
    }

    fun showDialog(
        activity: Activity,
        content: String,
        buttonText: String = AuthApplication.INSTANCE.getString(R.string.dialog_btn_close),
        priority: AlertUtil.Priority = AlertUtil.Priority.NORMAL,
        onOkClick: (() -> Unit)? = null
    ) {
        // Passes an empty title; the OK label defaults to the app's close string.
        show("", content, buttonText, onOkClick, context = activity, priority = priority)
    }
}
