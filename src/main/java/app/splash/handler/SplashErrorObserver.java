/*
 * Splash observer with two modes chosen by kind. Kind 0 shows the update dialog when a true value
 * arrives while isLoading is not true. Any other kind takes an exception and reads the code,
 * message and title of a ViewErrorException. Depending on the code, it sends the user home with
 * either a dialog or a silent failure.
 */
package app.splash.handler;

import androidx.lifecycle.Observer;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import app.observer.ViewErrorException;

import kotlin.jvm.internal.Intrinsics;

import model.AuthFailure;

public final class SplashErrorObserver
implements Observer {

    public final /* synthetic */ int kind;
    public final /* synthetic */ SplashActivity activity;

    public SplashErrorObserver(SplashActivity splashActivity, int n) {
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
                Boolean bl3 = Boolean.TRUE;
                if (Intrinsics.areEqual(bl, bl3) && !Intrinsics.areEqual(splashActivity.getViewModel().isLoading.getValue(), bl3)) {
                    splashActivity.showUpdateDialog();
                }
                return;
            }
            default: {
                SplashActivity splashActivity = this.activity;
                Exception e = (Exception)t;
                SplashActivity.Companion companion2 = SplashActivity.Companion;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                boolean isViewError = e instanceof ViewErrorException;
                String noTitle = null;
                ViewErrorException viewErrorException;
                // Any exception that is not a ViewErrorException leaves code, message and title
                // null.
                if (isViewError) {
                    viewErrorException = (ViewErrorException)e;
                } else {
                    viewErrorException = null;
                }
                String code;
                if (viewErrorException == null) {
                    code = null;
                } else {
                    code = viewErrorException.description;
                }
                // Only the three codes shown pick Dialog; anything else, including null, picks
                // Silent. Example: description 200101 gives Dialog, 200103 gives Silent.
                boolean bl = Intrinsics.areEqual(code, "201705") || Intrinsics.areEqual(code, "200102") || Intrinsics.areEqual(code, "200101");
                AuthFailure.FailureType failureType = bl ? (AuthFailure.FailureType)AuthFailure.FailureType.Dialog.INSTANCE : (AuthFailure.FailureType)AuthFailure.FailureType.Silent.INSTANCE;
                // Home is launched even with no message; a non-ViewErrorException passes a null
                // message and a null title.
                splashActivity.launchHomeWithMessage(viewErrorException == null ? null : viewErrorException.message, failureType, viewErrorException != null ? viewErrorException.title : noTitle);
                return;
            }
        }
    }
}
