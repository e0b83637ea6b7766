/*
 * Runnable that, when run, calls the static ToastView.slideOut on the ToastView it was built with,
 * passing 0L and 1.
 */
package app.widget;

import jp.co.cyvatro.auth.module.common.view.ToastView;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedRunnable implements Runnable {
    public final ToastView owner;

    @Override
    public final void run() {
        ToastView this$0 = this.owner;
        // Fails fast with an exception if the runnable was built with a null ToastView.
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        ToastView.slideOut(this$0, 0L, 1);
    }

    public DelayedRunnable(ToastView toastView) {
        this.owner = toastView;
    }
}
