/*
 * Button listener for the dismiss side of an alert: puts AlertUtil's priority back to its initial
 * value and drops its stored dialog, then calls the optional callback.
 */
package app.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

import jp.co.cyvatro.auth.utils.AlertUtil;

/**
 * ダイアログの状態を初期化して閉じた後、コールバックを呼ぶリスナー
 *
 */
public final class AlertDismissListener implements DialogInterface.OnClickListener {
    public final Function0 onDismiss;

    public AlertDismissListener(Function0 onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AlertUtil.INSTANCE.setCurrentPriority(AlertUtil.Priority.INIT.getRawValue());
        androidx.appcompat.app.AlertDialog alertDialog = AlertUtil.INSTANCE.getDialog();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        AlertUtil.INSTANCE.setDialog(null);

        // Runs last, so the callback already sees no current dialog and the initial priority.
        if (null != onDismiss)
            onDismiss.invoke();
    }
}
