package app.handlers;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import java.io.Serializable;

import auth.NavigationAction;
import model.ApproveUiState;
import common.ErrorDialogCallback;
import auth.ui.AuthSelectFragment;
import app.observer.AuthView;

import jp.co.cyvatro.auth.module.auth.view_controller.ApproveActivity;
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveCodeInputActivity;
import jp.co.cyvatro.auth.module.auth.view_controller.QrCodeActivity;
import jp.co.cyvatro.auth.module.setting.view_controller.LicenseDetailActivity;

import com.veltaria.ap_dtrust.id_sdk.view.Z001ErrorActivity;

import kotlin.jvm.internal.Intrinsics;

// One handler type for several screens; kind selects which owner the callback serves
public final class ActivityEventHandler implements ActivityResultCallback, Observer {
    /**
     * 0 means Z001ErrorActivity, 1 ApproveCodeInputActivity, 2 QrCodeActivity, 3
     * AuthSelectFragment and 4 LicenseDetailActivity. The owner type must match the kind, or the
     * casts below throw.
     */
    public final int kind;
    public final Object owner;

    @Override
    public void onActivityResult(Object obj) {
        // Always casts to Z001ErrorActivity, so only a kind-0 instance may be registered as a
        // result callback.
        Z001ErrorActivity activity = (Z001ErrorActivity) owner;
        ActivityResult result = (ActivityResult) obj;
        int resultCanceled = Z001ErrorActivity.RESULT_CANCELED;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Forwards the child's result code and data unchanged to this activity's caller.
        activity.setResult(result.getResultCode(), result.getData());

        // When web auth has started, the activity stays open instead of finishing here.
        if (!activity.webAuthStarted) {
            activity.finish();
        }
    }

    @Override
    public void onChanged(Object obj) {
        int i = kind;
        Object owner = this.owner;


        // Kind 4 falls to the default branch; a kind-0 instance observed here would fail the cast
        // there.
        switch (i) {
            case 1:
        {
                ApproveCodeInputActivity activity = (ApproveCodeInputActivity) owner;
                ApproveUiState state = (ApproveUiState) obj;
                ApproveCodeInputActivity.Companion companion = ApproveCodeInputActivity.Companion;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                // On failure an alert is shown and the screen stays; only a successful state moves
                // on to ApproveActivity.
                if (!state.success) {
                    activity.showDialog(null, state.message, null, new ErrorDialogCallback(activity));
                    return;
                }
                NavigationAction navigationAction = NavigationAction.NONE;
                Intrinsics.checkNotNullParameter(navigationAction, "launchType");
                Intent intent = new Intent(activity, ApproveActivity.class);
                intent.putExtra("INTENT_KEY_MESSAGE_BEAN", state);
                // The launch type is stored as an ordinal, so reordering NavigationAction changes
                // what the receiver reads.
                intent.putExtra("INTENT_KEY_LAUNCH_TYPE", navigationAction.ordinal());
                intent.putExtra("INTENT_KEY_AUTH_EXCEPTION", (Serializable) null);
                activity.startActivity(intent);
                // The screen is closed only after startActivity, so the next screen is already
                // requested.
                activity.closeScreen();
                return;
        }
            case 2:
        {
                QrCodeActivity activity = (QrCodeActivity) owner;
                ApproveUiState state = (ApproveUiState) obj;
                QrCodeActivity.Companion companion = QrCodeActivity.Companion;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Unlike kind 1, state.success is not checked here; every non-null bean opens
                // ApproveActivity.
                Intrinsics.checkNotNullExpressionValue(state, "it");
                NavigationAction navigationAction = NavigationAction.NONE;
                Intrinsics.checkNotNullParameter(navigationAction, "launchType");
                Intent intent = new Intent(activity, ApproveActivity.class);
                intent.putExtra("INTENT_KEY_MESSAGE_BEAN", state);
                intent.putExtra("INTENT_KEY_LAUNCH_TYPE", navigationAction.ordinal());
                intent.putExtra("INTENT_KEY_AUTH_EXCEPTION", (Serializable) null);
                activity.startActivity(intent);
                activity.closeScreen();
                return;
        }
            case 3:
        {
                AuthSelectFragment fragment = (AuthSelectFragment) owner;
                Boolean state = (Boolean) obj;
                int flag = AuthSelectFragment.DEFAULT_FLAG;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Only Boolean.TRUE disables biometrics; false or null leaves the setting
                // unchanged.
                if (Intrinsics.areEqual(Boolean.TRUE, state)) {
                    fragment.setBiometricsEnabled(false);
                    return;
                }
                return;
        }
            default:
        {
                LicenseDetailActivity activity = (LicenseDetailActivity) owner;
                String state = (String) obj;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.getBinding().webView.loadUrl("file:///android_asset/" + state + ".html");
                return;
        }
    }
    }

    public ActivityEventHandler(Z001ErrorActivity activity) {
        kind = 0;
        owner = activity;
    }

    public ActivityEventHandler(ApproveCodeInputActivity activity) {
        kind = 1;
        owner = activity;
    }

    public ActivityEventHandler(QrCodeActivity activity) {
        kind = 2;
        owner = activity;
    }

    /**
     * Kind 4 rather than 3, so this owner is handled by the default branch of onChanged.
     */
    public ActivityEventHandler(LicenseDetailActivity activity) {
        kind = 4;
        owner = activity;
    }

    public ActivityEventHandler(AuthSelectFragment fragment) {
        kind = 3;
        this.owner = fragment;
    }
}
