package app.splash.handler;

import androidx.activity.result.b_2;
import androidx.lifecycle.u_2;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;
import jp.co.cyvatro.auth.utils.AlertUtil;
import jp.co.cyvatro.sbiauth.R;

import util.j_2;

/**
 * Handles both an activity result in a() and a Boolean observation in b(). The int constructor
 * argument is ignored.
 */
public final class SplashActivityResultHandler
implements u_2,
b_2 {

    public final /* synthetic */ SplashActivity activity;

    public SplashActivityResultHandler(SplashActivity splashActivity, int n) {
        this.activity = splashActivity;
    }

    @Override
    public void a(Object t) {
        SplashActivity splashActivity = this.activity;
        androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2)t;
        SplashActivity.Companion2 companion2 = SplashActivity.Companion;
        j_2.e(splashActivity, "this$0");
        // Only a non-null result whose code is -1, Activity.RESULT_OK, counts as success. Anything
        // else picks the failure title and message.
        int n3 = activityResult != null && activityResult.a == -1 ? 1 : 0;
        int n = n3 != 0 ? R.string.confia_success_message : R.string.confia_failed_message;
        String string2 = splashActivity.getString(n3 != 0 ? R.string.confia_success_title : R.string.confia_failed_title);
        String string3 = splashActivity.getString(n);
        String string4 = splashActivity.getString(R.string.confia_close_button);
        AlertUtil.Priority priority = AlertUtil.Priority.NORMAL;
        AlertUtil alertUtil = AlertUtil.INSTANCE;
        j_2.d(string2, "getString(titleResId)");
        j_2.d(string3, "getString(messageResId)");
        j_2.d(string4, "getString(R.string.confia_close_button)");
        AlertUtil.showAlert(alertUtil, string2, string3, string4, new ConfiaCloseLambda(splashActivity), null, null, splashActivity, priority, 48);
    }

    @Override
    public void b(Object t) {
        SplashActivity splashActivity = this.activity;
        Boolean bl2 = (Boolean)t;
        SplashActivity.Companion2 companion2 = SplashActivity.Companion;
        j_2.e(splashActivity, "this$0");
        Boolean bl3 = Boolean.TRUE;
        // TRUE runs activation again unless already loading. FALSE shows the transaction message
        // with FIDO_INIT_ERROR priority and exits the app on OK. null does nothing.
        if (j_2.a(bl2, bl3) && !j_2.a(splashActivity.getViewModel().isLoading.d(), bl3)) {
            splashActivity.getViewModel().activate(false, bl3, new ActivatedStatusHandler(splashActivity));
        } else if (j_2.a(bl2, Boolean.FALSE)) {
            AlertUtil alertUtil = AlertUtil.INSTANCE;
            String string2 = splashActivity.getViewModel().transactionMessage;
            String string3 = splashActivity.getString(R.string.dialog_close_btn_ok);
            j_2.d(string3, "getString(R.string.dialog_close_btn_ok)");
            alertUtil.showDialog(splashActivity, string2, string3, AlertUtil.Priority.FIDO_INIT_ERROR, new UnsupportedLambda(splashActivity));
        }
    }
}
