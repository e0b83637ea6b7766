/*
 * Runnable that, when run, passes the ToastView it was built with to ViewUtils.removeFromParent,
 * after checking that the view is not null.
 */
package app.widget;

import app.core.ViewUtils;

import jp.co.cyvatro.auth.module.common.view.ToastView;

import kotlin.jvm.internal.Intrinsics;

public final class ValidateRunnable implements Runnable {
    public final ToastView owner;
    
    @Override
    public final void run() {
        ToastView this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        ViewUtils.removeFromParent(this$0);
    }

    public ValidateRunnable(ToastView toastView) {
        this.owner = toastView;
    }
}
