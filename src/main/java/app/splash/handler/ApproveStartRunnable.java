/*
 * Deferred navigation from the splash to the approval screen. The constructor captures the
 * activity, UI state, transaction id, failure type and reason. run later builds an AuthFailure
 * from the last three and starts the approval screen with it, the UI state and a NONE launch type
 * as intent extras.
 */
package app.splash.handler;

import android.content.Intent;

import jp.co.cyvatro.auth.module.auth.view_controller.ApproveActivity;
import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import auth.NavigationAction;

import kotlin.jvm.internal.Intrinsics;

import model.AuthFailure;
import model.ApproveUiState;

public final class ApproveStartRunnable
implements Runnable {

    public final /* synthetic */ SplashActivity activity;
    public final /* synthetic */ ApproveUiState bean;
    public final /* synthetic */ String transactionId;
    public final /* synthetic */ AuthFailure.FailureType type;
    public final /* synthetic */ String reason;

    public ApproveStartRunnable(SplashActivity splashActivity, ApproveUiState approveUiState, String string2, AuthFailure.FailureType failureType, String string3) {
        this.activity = splashActivity;
        this.bean = approveUiState;
        this.transactionId = string2;
        this.type = failureType;
        this.reason = string3;
    }

    @Override
    public final void run() {
        SplashActivity splashActivity = this.activity;
        ApproveUiState approveUiState = this.bean;
        String string2 = this.transactionId;
        AuthFailure.FailureType failureType = this.type;
        String string3 = this.reason;
        SplashActivity.Companion companion2 = SplashActivity.Companion;
        // Only the activity, UI state and failure type are null-checked; transactionId and reason
        // may be null and go into AuthFailure as they are.
        Intrinsics.checkNotNullParameter(splashActivity, "this$0");
        Intrinsics.checkNotNullParameter(approveUiState, "$it");
        Intrinsics.checkNotNullParameter(failureType, "$type");
        NavigationAction navigationAction = NavigationAction.NONE;
        AuthFailure authFailure = new AuthFailure(string2, failureType, string3);
        Intrinsics.checkNotNullParameter(splashActivity, "context");
        Intrinsics.checkNotNullParameter(approveUiState, "bean");
        Intrinsics.checkNotNullParameter(navigationAction, "launchType");
        Intent intent = new Intent(splashActivity, ApproveActivity.class);
        intent.putExtra("INTENT_KEY_MESSAGE_BEAN", approveUiState);
        // The launch type travels as its ordinal, so the receiver must map it back using the same
        // NavigationAction order.
        intent.putExtra("INTENT_KEY_LAUNCH_TYPE", navigationAction.ordinal());
        intent.putExtra("INTENT_KEY_AUTH_EXCEPTION", authFailure);
        // The splash is started from but not finished here.
        splashActivity.startActivity(intent);
    }
}
