/*
 * Splash observer with two modes chosen by kind. Kind 0 acts when a false Boolean arrives. A
 * required update shows the update dialog. Otherwise, once the config is loaded, the auth info and
 * the hasNoTransaction flag decide between an authentication check, home and activation. Any other
 * kind sends the user home with a ViewErrorException's message in a dialog.
 */
package app.splash.handler;

import androidx.lifecycle.Observer;

import app.observer.ViewErrorException;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

import model.ApproveUiState;
import model.AuthFailure;

public final class SplashStatusObserver
implements Observer {

    public final /* synthetic */ int kind;
    public final /* synthetic */ SplashActivity activity;

    public SplashStatusObserver(SplashActivity splashActivity, int n) {
        this.kind = n;
        this.activity = splashActivity;
    }

    @Override
    public final void onChanged(Object t) {
        switch (this.kind) {
            case 0: {
                SplashActivity splashActivity = this.activity;
                Boolean bl = (Boolean)t;
                SplashActivity.Companion companion2 = SplashActivity.Companion;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // True and null are ignored.
                if (Intrinsics.areEqual(bl, Boolean.FALSE)) {
                    Object updateRequired = splashActivity.getViewModel().updateRequired.getValue();
                    Boolean bl3 = Boolean.TRUE;
                    // A required update takes precedence; config and auth info are not looked at.
                    if (Intrinsics.areEqual(updateRequired, bl3)) {
                        splashActivity.showUpdateDialog();
                    } else if (Intrinsics.areEqual(splashActivity.getViewModel().configLoaded.getValue(), bl3)) {
                        ApproveUiState approveUiState = splashActivity.getViewModel().getAuthInfo().getValue();
                        if (approveUiState != null) {
                            // A non-empty trId goes to onError with ShowErrorLambda. An
                            // empty one launches home.
                            boolean n = approveUiState.trId.length() > 0;
                            if (n) {
                                splashActivity.getViewModel().checkAuthentication(new ShowErrorLambda(splashActivity));
                            } else {
                                splashActivity.launchHome();
                            }
                        } else if (Intrinsics.areEqual(splashActivity.getViewModel().hasNoTransaction.getValue(), bl3)) {
                            splashActivity.getViewModel().activate(false, bl3, new ActivatedStatusHandler(splashActivity));
                        }
                    }
                }
                return;
            }
            default: {
                SplashActivity splashActivity = this.activity;
                ViewErrorException viewErrorException = (ViewErrorException)t;
                SplashActivity.Companion companion2 = SplashActivity.Companion;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // The title is not passed on; null goes in its place. A value that is not a
                // ViewErrorException fails the cast.
                splashActivity.launchHomeWithMessage(viewErrorException.message, AuthFailure.FailureType.Dialog.INSTANCE, null);
                return;
            }
        }
    }
}
