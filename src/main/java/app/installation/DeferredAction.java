package app.installation;

import com.google.firebase.installations.FirebaseInstallations;

import jp.co.cyvatro.auth.module.common.view.ToastView;

/**
 * Kind 0 runs a non-forced registration or refresh. Kind 1 slides the toast in, then posts its
 * hide runnable on the toast's handler after hideDelay.
 */
public final class DeferredAction implements Runnable{
    public final Object target;
    public final int kind;

    public DeferredAction(FirebaseInstallations target) {
        this.kind = 0;
        this.target = target;
    }

    public DeferredAction(ToastView target) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((FirebaseInstallations) target).doRegistrationOrRefresh(false);
                return;
            default:
                ToastView toast = (ToastView) target;
                ToastView.Companion companion = ToastView.Companion;
                toast.slideIn(true);
                long delay = toast.hideDelay;
                Runnable runnable = toast.hideRunnable;
                toast.handler.postDelayed(runnable, delay);
                return;
        }
    }
}
