/*
 * Reacts for the splash screen in two ways. An activity result becomes an alert whose title and
 * message report success or failure, with a close button that runs ConfiaCloseLambda. A true
 * Boolean starts activation with ActivatedStatusHandler unless loading is under way. A false one
 * shows a dialog with the transaction message whose OK button exits the app.
 */
package app.splash.handler;

import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;
import jp.co.cyvatro.auth.utils.AlertUtil;
import jp.co.cyvatro.sbiauth.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles both an activity result in onActivityResult() and a Boolean observation in onChanged(). The int constructor
 * argument is ignored.
 */
public final class SplashActivityResultHandler
implements Observer,
ActivityResultCallback {

    public final /* synthetic */ SplashActivity activity;

    public SplashActivityResultHandler(SplashActivity splashActivity, int n) {
        this.activity = splashActivity;
    }

    @Override
    public void onActivityResult(Object t) {
        SplashActivity splashActivity = this.activity;
        androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult)t;
        SplashActivity.Companion companion2 = SplashActivity.Companion;
        Intrinsics.checkNotNullParameter(splashActivity, "this$0");
        // Success needs a non-null result with RESULT_OK; a null result or any other code, such as
        // RESULT_CANCELED, picks the failed strings.
        int n3 = activityResult != null && activityResult.getResultCode() == Activity.RESULT_OK ? 1 : 0;
        int n = n3 != 0 ? R.string.confia_success_message : R.string.confia_failed_message;
        String string2 = splashActivity.getString(n3 != 0 ? R.string.confia_success_title : R.string.confia_failed_title);
        String string3 = splashActivity.getString(n);
        String string4 = splashActivity.getString(R.string.confia_close_button);
        AlertUtil.Priority priority = AlertUtil.Priority.NORMAL;
        AlertUtil alertUtil = AlertUtil.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(string2, "getString(titleResId)");
        Intrinsics.checkNotNullExpressionValue(string3, "getString(messageResId)");
        Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.confia_close_button)");
        // The alert uses NORMAL priority with the splash as its activity.
        alertUtil.show(string2, string3, string4, new ConfiaCloseLambda(splashActivity), null, null, splashActivity, priority);
    }

    @Override
    public void onChanged(Object t) {
        SplashActivity splashActivity = this.activity;
        Boolean bl2 = (Boolean)t;
        SplashActivity.Companion companion2 = SplashActivity.Companion;
        Intrinsics.checkNotNullParameter(splashActivity, "this$0");
        Boolean bl3 = Boolean.TRUE;
        // A true value is ignored while isLoading holds true; a null or false isLoading lets
        // activation start.
        if (Intrinsics.areEqual(bl2, bl3) && !Intrinsics.areEqual(splashActivity.getViewModel().isLoading.getValue(), bl3)) {
            splashActivity.getViewModel().activate(false, bl3, new ActivatedStatusHandler(splashActivity));
        } else if (Intrinsics.areEqual(bl2, Boolean.FALSE)) {
            AlertUtil alertUtil = AlertUtil.INSTANCE;
            String string2 = splashActivity.getViewModel().transactionMessage;
            String string3 = splashActivity.getString(R.string.dialog_close_btn_ok);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.dialog_close_btn_ok)");
            // OK runs UnsupportedLambda, which calls exitApp; the dialog uses FIDO_INIT_ERROR
            // priority.
            alertUtil.showDialog(splashActivity, string2, string3, AlertUtil.Priority.FIDO_INIT_ERROR, new UnsupportedLambda(splashActivity));
        }
    }
}
