/*
 * Splash observer whose kind picks how a result is handled. Kind 0 takes the loaded approval UI
 * state. A successful state goes on to an authentication check with FinishOnErrorLambda as its
 * error callback, and a failed one sends the user home with its message in a dialog. Any other
 * kind takes a Boolean: true records the request and approval history and, for a pending approval
 * confirmation with a transaction id, opens home and then the approval. Anything else sends the
 * user home with a fixed error message.
 */
package app.splash.handler;

import android.content.Intent;

import androidx.lifecycle.Observer;

import java.io.Serializable;

import jp.co.cyvatro.auth.module.home.view_controller.HomeActivity;
import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import app.auth.ErrorMessages;

import app.settings.TrackingEvent;

import auth.NavigationAction;

import kotlin.jvm.internal.Intrinsics;

import model.AuthFailure;
import model.ApproveUiState;

public final class SplashResultObserver
implements Observer {

    public final /* synthetic */ int kind;
    public final /* synthetic */ SplashActivity activity;

    public SplashResultObserver(SplashActivity splashActivity, int n) {
        this.kind = n;
        this.activity = splashActivity;
    }

    @Override
    public final void onChanged(Object t) {
        switch (this.kind) {
            case 0: {
                SplashActivity splashActivity = this.activity;
                ApproveUiState approveUiState = (ApproveUiState)t;
                SplashActivity.Companion companion2 = SplashActivity.Companion;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // Skipped while loading is true or before any state exists.
                if (!Intrinsics.areEqual(splashActivity.getViewModel().isLoading.getValue(), Boolean.TRUE) && approveUiState != null) {
                    if (approveUiState.success) {
                        splashActivity.getViewModel().checkAuthentication(new FinishOnErrorLambda(splashActivity));
                    } else {
                        splashActivity.launchHomeWithMessage(approveUiState.message, AuthFailure.FailureType.Dialog.INSTANCE, null);
                    }
                }
                return;
            }
            default: {
                SplashActivity splashActivity = this.activity;
                Boolean bl = (Boolean)t;
                SplashActivity.Companion companion2 = SplashActivity.Companion;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                if (Intrinsics.areEqual(bl, Boolean.TRUE)) {
                    TrackingEvent empty = TrackingEvent.empty;
                    // Tracking happens only when an event can be rebuilt from the saved auth
                    // request; null skips it.
                    TrackingEvent trackingEvent = TrackingEvent.fromSavedAuthRequest();
                    if (trackingEvent != null) {
                        trackingEvent.track();
                    }
                    // History is saved before the transaction id is checked, so it is saved even
                    // when no navigation follows.
                    splashActivity.getViewModel().saveApproveHistory();
                    ApproveUiState approveUiState = splashActivity.getViewModel().getAuthInfo().getValue();
                    String string4;
                    if (approveUiState == null) {
                        string4 = null;
                    } else {
                        string4 = approveUiState.trId;
                    }
                    if (splashActivity.getViewModel().approveState != NavigationAction.GOTO_APPROVE_CONFIRM) {
                        // Outside GOTO_APPROVE_CONFIRM the id is dropped; with a null or empty id
                        // nothing navigates and the splash stays open.
                        string4 = null;
                    }
                    if (string4 != null && string4.length() > 0) {
                        NavigationAction launchType = NavigationAction.NONE;
                        Intrinsics.checkNotNullParameter(launchType, "launchType");
                        Intent intent = new Intent(splashActivity, HomeActivity.class);
                        intent.putExtra("INTENT_KEY_LAUNCH_TYPE", launchType.ordinal());
                        intent.putExtra("INTENT_KEY_MESSAGE_BEAN", (Serializable)null);
                        // Home is started with a NONE launch type and no message, then
                        // startApprove gets the id, then the splash finishes.
                        splashActivity.startActivity(intent);
                        splashActivity.startApprove(string4);
                        splashActivity.finish();
                    }
                } else {
                    // Reached for false and also for null, since only an exact TRUE takes the
                    // branch above; the fixed message goes out as a Silent failure.
                    ErrorMessages errorMessages = ErrorMessages.INSTANCE;
                    splashActivity.launchHomeWithMessage("\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002\u3057\u3070\u3089\u304f\u6642\u9593\u3092\u7a7a\u3051\u3066\u304b\u3089\u518d\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002",
                            AuthFailure.FailureType.Silent.INSTANCE, null);
                }
                return;
            }
        }
    }
}
