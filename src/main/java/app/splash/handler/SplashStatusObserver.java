package app.splash.handler;

import androidx.lifecycle.u_2;

import app.observer.ViewErrorException;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import util.j_2;

import model.ApproveUiState;
import model.AuthFailure;

/**
 * One class serves two observers. kind 0 handles a Boolean, and any other kind handles a
 * ViewErrorException.
 */
public final class SplashStatusObserver
implements u_2 {

    public final /* synthetic */ int kind;
    public final /* synthetic */ SplashActivity activity;

    public SplashStatusObserver(SplashActivity splashActivity, int n) {
        this.kind = n;
        this.activity = splashActivity;
    }

    @Override
    public final void b(Object t) {
        switch (this.kind) {
            case 0: {
                SplashActivity splashActivity = this.activity;
                Boolean bl = (Boolean)t;
                SplashActivity.Companion2 companion2 = SplashActivity.Companion;
                j_2.e(splashActivity, "this$0");
                // Acts only on FALSE; TRUE and null do nothing. The checks go in order: update
                // required, then config loaded, then no transaction.
                if (j_2.a(bl, Boolean.FALSE)) {
                    Object updateRequired = splashActivity.getViewModel().updateRequired.d();
                    Boolean bl3 = Boolean.TRUE;
                    if (j_2.a(updateRequired, bl3)) {
                        splashActivity.showUpdateDialog();
                    } else if (j_2.a(splashActivity.getViewModel().configLoaded.d(), bl3)) {
                        ApproveUiState approveUiState = splashActivity.getViewModel().uiState.d();
                        if (approveUiState != null) {
                            // A non-empty transactionId goes to onError with ShowErrorLambda. An
                            // empty one launches home.
                            boolean n = approveUiState.transactionId.length() > 0;
                            if (n) {
                                splashActivity.getViewModel().onError(new ShowErrorLambda(splashActivity));
                            } else {
                                splashActivity.launchHome();
                            }
                        } else if (j_2.a(splashActivity.getViewModel().hasNoTransaction.d(), bl3)) {
                            splashActivity.getViewModel().activate(false, bl3, new ActivatedStatusHandler(splashActivity));
                        }
                    }
                }
                return;
            }
            default: {
                SplashActivity splashActivity = this.activity;
                ViewErrorException viewErrorException = (ViewErrorException)t;
                SplashActivity.Companion2 companion2 = SplashActivity.Companion;
                j_2.e(splashActivity, "this$0");
                // Any other kind shows the error message as a dialog on home, with no title.
                splashActivity.launchHomeWithMessage(viewErrorException.message, AuthFailure.FailureType.Dialog.INSTANCE, null);
                return;
            }
        }
    }
}
