/*
 * Runnable that, when run, sets the ToastView it was built with to VISIBLE; a null view fails the
 * not-null check first.
 */
package app.widget;

import android.view.View;

import jp.co.cyvatro.auth.module.common.view.ToastView;

import kotlin.jvm.internal.Intrinsics;

public final class ShowViewRunnable implements Runnable {
    public final ToastView view;

    @Override
    public final void run() {
        ToastView this$0 = this.view;
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        this$0.setVisibility(View.VISIBLE);
    }

    public ShowViewRunnable(ToastView toastView) {
        this.view = toastView;
    }
}
