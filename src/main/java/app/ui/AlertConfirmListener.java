/*
 * Button listener that resets AlertUtil's shared priority to its initial value, dismisses and
 * forgets the dialog AlertUtil holds, and then runs the optional confirm callback.
 */
package app.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

import jp.co.cyvatro.auth.utils.AlertUtil;

/**
 * ダイアログの状態を初期化して閉じた後、コールバックを呼ぶリスナー
 *
 */
public final class AlertConfirmListener implements DialogInterface.OnClickListener {
    public final Function0 onConfirm;

    public AlertConfirmListener(Function0 onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AlertUtil.INSTANCE.setCurrentPriority(AlertUtil.Priority.INIT.getRawValue());
        androidx.appcompat.app.AlertDialog alertDialog = AlertUtil.INSTANCE.getDialog();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Cleared even when no dialog was held, so no stale dialog stays stored.
        AlertUtil.INSTANCE.setDialog(null);

        if (null != onConfirm)
            onConfirm.invoke();
    }
}
