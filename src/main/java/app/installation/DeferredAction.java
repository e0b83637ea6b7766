package app.installation;

import app.toast.ShowToastTask;

import com.google.firebase.installations.FirebaseInstallations;

import jp.co.cyvatro.auth.module.common.view.ToastView;

/**
 * Kind 0 runs a non-forced registration or refresh (getToken runs it on the library's executor).
 * Kind 1 is the toast's ShowToastTask.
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
                ((FirebaseInstallations) target).getToken(false);
                return;
            default:
                new ShowToastTask((ToastView) target).run();
                return;
        }
    }
}
