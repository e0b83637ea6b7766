package app.toast;

import jp.co.cyvatro.auth.module.common.view.ToastView;

/**
 * Slides the toast in, then posts its hide runnable on the toast's handler after hideDelay.
 */
public final class ShowToastTask implements Runnable {
    public final ToastView toast;

    public ShowToastTask(ToastView toast) {
        this.toast = toast;
    }

    @Override
    public final void run() {
        toast.slideIn(true);
        long delay = toast.hideDelay;
        Runnable runnable = toast.hideRunnable;
        toast.handler.postDelayed(runnable, delay);
    }
}
