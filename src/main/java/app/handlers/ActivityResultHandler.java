/*
 * Routes activity results and LiveData emissions to one of nine screens, picked by which
 * constructor built the handler. Each constructor stores its screen in target and fixes kind. Both
 * callbacks switch on kind, cast target back to that screen and cast the incoming value to the
 * type the branch expects. Kinds 0 and 1 are handled in onActivityResult, which copies a child's
 * result onto the host activity. Kinds 2 to 8 are handled in onChanged, which toggles loading,
 * navigates, updates views or posts a delayed message, so a handler must be registered with the
 * callback that has its kind's branch.
 */
package app.handlers;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

import com.veltaria.ap_dtrust.id_sdk.view.C001InputActivity;
import com.veltaria.ap_dtrust.id_sdk.view.C003ConfirmActivity;

import java.io.Serializable;

import app.base.BaseBindingFragment;
import app.binding.SmartCardBinding;
import app.observer.AuthView;
import app.observer.ViewErrorException;
import auth.NavigationAction;
import auth.ui.AuthRegisterFragment;
import auth.ui.UserLoginFragment;
import home.HomeFragment;
import jp.co.cyvatro.auth.base.Transition;
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveActivity;
import jp.co.cyvatro.auth.module.home.view_controller.HomeActivity;
import jp.co.cyvatro.auth.module.setting.view_controller.LicenseDetailActivity;
import jp.co.cyvatro.auth.module.setting.view_controller.SystemInfoActivity;
import jp.co.cyvatro.auth.module.setting.view_controller.SystemInfoDetailActivity;
import kotlin.jvm.internal.Intrinsics;

// kind selects the target type and the callback body that applies to it
public final class ActivityResultHandler implements ActivityResultCallback, Observer {
    /**
     * Set once per constructor to a value from 0 to 8, and each value matches exactly one target
     * type.
     */
    public final int kind;
    /**
     * The screen the callbacks act on; each branch casts it back without a check, so it must match
     * kind.
     */
    public final Object target;

    /**
     * Kind 0 is the input screen, handled in onActivityResult.
     */
    public ActivityResultHandler(C001InputActivity target) {
        this.kind = 0;
        this.target = target;
    }

    /**
     * Kind 1 takes the default branch of onActivityResult.
     */
    public ActivityResultHandler(C003ConfirmActivity target) {
        this.kind = 1;
        this.target = target;
    }

    /**
     * Kind 3 observes ViewErrorException values.
     */
    public ActivityResultHandler(ApproveActivity target) {
        this.kind = 3;
        this.target = target;
    }

    public ActivityResultHandler(LicenseDetailActivity target) {
        this.kind = 7;
        this.target = target;
    }

    public ActivityResultHandler(SystemInfoActivity target) {
        this.kind = 8;
        this.target = target;
    }

    /**
     * Kind 4 observes an Integer action ordinal.
     */
    public ActivityResultHandler(HomeFragment target) {
        this.kind = 4;
        this.target = target;
    }

    public ActivityResultHandler(AuthRegisterFragment target) {
        this.kind = 5;
        this.target = target;
    }

    public ActivityResultHandler(UserLoginFragment target) {
        this.kind = 6;
        this.target = target;
    }

    /**
     * Kind 2 observes a Boolean loading flag.
     */
    public ActivityResultHandler(AuthView target) {
        this.kind = 2;
        this.target = target;
    }

    /**
     * Relays a finished child activity's result: its code and data become the target's own result,
     * so they reach whoever started the target once it finishes.
     */
    @Override
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0: {
                C001InputActivity activity = (C001InputActivity) this.target;
                ActivityResult result = (ActivityResult) obj;
                int defaultFlag = C001InputActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.setResult(result.getResultCode(), result.getData());
                // While web authentication is under way, the input screen records the result but
                // stays open; otherwise it closes at once.
                if (!activity.getWebAuthStarted()) {
                    activity.finish();
                }
                return;
            }
            // Kind 1 always closes after copying the result.
            default: {
                C003ConfirmActivity activity = (C003ConfirmActivity) this.target;
                ActivityResult result = (ActivityResult) obj;
                int defaultFlag = C003ConfirmActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.setResult(result.getResultCode(), result.getData());
                activity.finish();
                return;
            }
        }
    }

    /**
     * The emitted type depends on kind: Boolean for 2, 5 and 6, ViewErrorException for 3, Integer
     * for 4, and String for 7 and 8.
     */
    @Override
    public void onChanged(Object obj) {
        switch (this.kind) {
            case 2: {
                AuthView authView = (AuthView) this.target;
                Boolean isShow = (Boolean) obj;
                Intrinsics.checkNotNullParameter(authView, "this$0");
                // A null flag throws here instead of reaching showLoading.
                Intrinsics.checkNotNullExpressionValue(isShow, "isShow");
                authView.showLoading(isShow);
                return;
            }
            case 3: {
                ApproveActivity activity = (ApproveActivity) this.target;
                ViewErrorException error = (ViewErrorException) obj;
                int defaultValue = ApproveActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The error's contents are not read; any emission returns to home with launch type
                // NONE, stored as its ordinal, and a null message, then closes the approve screen
                // so it is not left under home.
                NavigationAction launchType = NavigationAction.NONE;
                Intrinsics.checkNotNullParameter(launchType, "launchType");
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("INTENT_KEY_LAUNCH_TYPE", launchType.ordinal());
                intent.putExtra("INTENT_KEY_MESSAGE_BEAN", (Serializable) null);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            case 4: {
                HomeFragment fragment = (HomeFragment) this.target;
                Integer action = (Integer) obj;
                int defaultValue = HomeFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                int ordinal = NavigationAction.GOTO_SCAN_QR_CODE.ordinal();
                // Only the scan-QR ordinal reacts; null or any other action is ignored.
                if (action != null && action.intValue() == ordinal) {
                    Message obtainMessage = fragment.handler.obtainMessage();
                    Intrinsics.checkNotNullExpressionValue(obtainMessage, "handler.obtainMessage()");
                    obtainMessage.what = fragment.handlerWhat;
                    // The fragment's handler receives a message tagged with handlerWhat after 50
                    // ms, so the work runs on that handler's queue rather than inside this
                    // callback.
                    fragment.handler.sendMessageDelayed(obtainMessage, 50L);
                }
                return;
            }
            case 5: {
                BaseBindingFragment fragment = (AuthRegisterFragment) this.target;
                Boolean bool = (Boolean) obj;
                int defaultFlag = AuthRegisterFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The guide card hides only for TRUE, and false or null show it.
                int visibility = View.VISIBLE;
                ViewBinding binding = fragment.getBinding();
                // Throws if the fragment currently has no view binding.
                Intrinsics.checkNotNull(binding);
                FrameLayout frameLayout = ((SmartCardBinding) binding).accountGuideCard;
                if (Intrinsics.areEqual(Boolean.TRUE, bool)) {
                    visibility = View.GONE;
                }
                frameLayout.setVisibility(visibility);
                return;
            }
            case 6: {
                UserLoginFragment fragment = (UserLoginFragment) this.target;
                Boolean bool = (Boolean) obj;
                int defaultArg = UserLoginFragment.DEFAULT_ARG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Only TRUE advances; false and null leave the login screen where it is.
                if (Intrinsics.areEqual(Boolean.TRUE, bool)) {
                    fragment.navigateNext();
                }
                return;
            }
            case 7: {
                LicenseDetailActivity licenseDetailActivity = (LicenseDetailActivity) this.target;
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(licenseDetailActivity, "this$0");
                // The string is shown as the header title with no blank or null check.
                licenseDetailActivity.getBinding().headerView.setHeaderTitle(str);
                return;
            }
            // Covers kind 8.
            default: {
                SystemInfoActivity systemInfoActivity = (SystemInfoActivity) this.target;
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(systemInfoActivity, "this$0");
                // Opens the detail screen only for a non-null, non-blank string.
                // Otherwise nothing happens.
                if (!(str == null || kotlin.text.StringsKt.isBlank(str))) {
                    Intrinsics.checkNotNullExpressionValue(str, "it");
                    Intent intent = new Intent(systemInfoActivity, (Class<?>) SystemInfoDetailActivity.class);
                    intent.putExtra("INTENT_KEY_SYSTEM_DETAIL_INFO", str);
                    // The detail screen gets the text under INTENT_KEY_SYSTEM_DETAIL_INFO and the
                    // NO_ANIM raw value under animationType.
                    intent.putExtra("animationType", Transition.NO_ANIM.getRawValue());
                    systemInfoActivity.startActivity(intent);
                }
                return;
            }
        }
    }
}
