package app.splash.handler;

import androidx.lifecycle.u_2;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import app.observer.ViewErrorException;

import util.j_2;

import model.AuthFailure;

/**
 * kind 0 handles the Boolean update flag, and any other kind handles an Exception.
 */
public final class SplashErrorObserver
implements u_2 {

    public final /* synthetic */ int kind;
    public final /* synthetic */ SplashActivity activity;

    public SplashErrorObserver(SplashActivity splashActivity, int n) {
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
                Boolean bl3 = Boolean.TRUE;
                // The update dialog is held back while isLoading is TRUE.
                if (j_2.a(bl, bl3) && !j_2.a(splashActivity.getViewModel().isLoading.d(), bl3)) {
                    splashActivity.showUpdateDialog();
                }
                return;
            }
            default: {
                SplashActivity splashActivity = this.activity;
                Exception e = (Exception)t;
                SplashActivity.Companion2 companion2 = SplashActivity.Companion;
                j_2.e(splashActivity, "this$0");
                // An exception that is not a ViewErrorException has no code, message or title, so
                // it goes home silently with nulls.
                boolean isViewError = e instanceof ViewErrorException;
                String noTitle = null;
                ViewErrorException viewErrorException;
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
                // Only these three description codes get a dialog. Any other code, or none, is
                // silent.
                boolean bl = j_2.a(code, "201705") || j_2.a(code, "200102") || j_2.a(code, "200101");
                AuthFailure.FailureType failureType = bl ? (AuthFailure.FailureType)AuthFailure.FailureType.Dialog.INSTANCE : (AuthFailure.FailureType)AuthFailure.FailureType.Silent.INSTANCE;
                splashActivity.launchHomeWithMessage(viewErrorException == null ? null : viewErrorException.message, failureType, viewErrorException != null ? viewErrorException.title : noTitle);
                return;
            }
        }
    }
}
