/*
 * Dispatches activity results and LiveData updates to one of several screens, selected by the
 * constructor that built the handler. onActivityResult has a single body, with no switch on kind,
 * that copies the returned result onto the card-reading screen and closes it. onChanged switches
 * on kind and casts the incoming value per branch. Maintenance errors open a dialog or a message,
 * and navigation ordinals trigger approval. History lists refill an adapter, and form states
 * enable buttons, disable biometrics, open the code-input child or set the auth type text. Casts
 * are unchecked, so each handler must only observe data of its branch's type.
 */
package app.handlers;

import android.app.Activity;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

import com.veltaria.ap_dtrust.id_sdk.view.C002ReadActivity;

import java.util.ArrayList;
import java.util.Objects;

import app.auth.ErrorMessages;
import app.base.BaseBindingFragment;
import app.binding.AbstractAuthCodeBinding;
import app.binding.AbstractHeaderPanelBinding;
import app.observer.AuthView;
import app.observer.MaintenanceException;
import approval.ApprovalEvent;
import model.ApproveUiState;
import auth.ApiResultCode;
import auth.ApproveSource;
import auth.AuthType;
import auth.MaintenanceFlag;
import auth.NavigationAction;
import auth.ui.AuthCodeInputFragment;
import auth.ui.AuthSelectFragment;
import auth.ui.EmailSelectFragment;
import adapter.HistoryAdapter;
import jp.co.cyvatro.auth.AuthApplication;
import jp.co.cyvatro.auth.base.Transition;
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveActivity;
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;
import jp.co.cyvatro.auth.module.history.view_controller.ApproveHistoryActivity;
import jp.co.cyvatro.auth.module.setting.view_controller.SettingActivity;
import jp.co.cyvatro.auth.utils.AlertUtil;
import jp.co.cyvatro.sbiauth.R;
import kotlin.jvm.internal.Intrinsics;

// kind selects the target type and the callback body that applies to it
public final class ViewStateHandler implements ActivityResultCallback, Observer {
    /**
     * Fixed by the constructor: values 1 to 7 pick an onChanged branch, and 0 marks use as the
     * result callback.
     */
    public final int kind;
    /**
     * The screen acted on, cast back to the type its constructor took.
     */
    public final Object target;

    /**
     * Kind 0 pairs the read screen with onActivityResult.
     */
    public ViewStateHandler(C002ReadActivity target) {
        this.kind = 0;
        this.target = target;
    }

    /**
     * Kind 2 listens for navigation ordinals on the approve screen.
     */
    public ViewStateHandler(ApproveActivity target) {
        this.kind = 2;
        this.target = target;
    }

    /**
     * Kind 3 receives history lists.
     */
    public ViewStateHandler(ApproveHistoryActivity target) {
        this.kind = 3;
        this.target = target;
    }

    /**
     * Kind 7 takes the default branch of onChanged.
     */
    public ViewStateHandler(SettingActivity target) {
        this.kind = 7;
        this.target = target;
    }

    public ViewStateHandler(AuthCodeInputFragment target) {
        this.kind = 4;
        this.target = target;
    }

    public ViewStateHandler(AuthSelectFragment target) {
        this.kind = 5;
        this.target = target;
    }

    public ViewStateHandler(EmailSelectFragment target) {
        this.kind = 6;
        this.target = target;
    }

    /**
     * Kind 1 observes maintenance errors.
     */
    public ViewStateHandler(AuthView target) {
        this.kind = 1;
        this.target = target;
    }

    /**
     * Passes the result of the activity the read screen launched, code and data, up to the read
     * screen's own caller, then finishes the read screen.
     */
    @Override
    public void onActivityResult(Object obj) {
        C002ReadActivity c002ReadActivity = (C002ReadActivity) this.target;
        ActivityResult result = (ActivityResult) obj;
        int defaultFlag = C002ReadActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(c002ReadActivity, "this$0");
        c002ReadActivity.setResult(result.getResultCode(), result.getData());
        c002ReadActivity.finish();
    }

    /**
     * The emitted value is a MaintenanceException for kind 1, an Integer ordinal for 2, an
     * ArrayList for 3, a String for 4, a Boolean for 5 and 6, and an AuthType for 7.
     */
    @Override
    public void onChanged(Object obj) {
        switch (this.kind) {
            case 1: {
                AuthView authView = (AuthView) this.target;
                MaintenanceException maintenanceException = (MaintenanceException) obj;
                Intrinsics.checkNotNullParameter(authView, "this$0");
                MaintenanceFlag flag = maintenanceException.state;
                // Only the two maintenance flags act; any other flag leaves the view untouched.
                switch (flag) {
                    case MAINTENANCE_YES: {
                        String message = maintenanceException.message;
                        // The exception's own message wins; when it is null, the bundled
                        // maintenance description is used.
                        String description = message == null
                                ? StringResources.getAppString(AuthApplication.Companion, R.string.maintenance_description,
                                "AuthApplication.instance().getString(R.string.maintenance_description)") : message;
                        // The close-button label comes straight from the application's resources.
                        String string = AuthApplication.Companion.getINSTANCE().getString(R.string.dialog_btn_close);
                        AlertUtil.Priority alertType = AlertUtil.Priority.MAINTENANCE;
                        Activity activity = authView.getHostActivity();
                        AlertUtil alertUtil = AlertUtil.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.dialog_btn_close)");
                        // Shows an alert of MAINTENANCE priority carrying the description and the
                        // close label on the view's host activity.
                        alertUtil.show("", description, string, null, null, null, activity, alertType);
                        break;
                    }
                    case MAINTENANCE_NO:
                        // Outside maintenance the error is still reported, as the message mapped
                        // to E_503.
                        authView.showMessage(ErrorMessages.INSTANCE.getErrorMessage(ApiResultCode.E_503.getRawValue()), null);
                        break;
                    default:
                        break;
                }
                return;
            }
            case 2: {
                ApproveActivity approveActivity = (ApproveActivity) this.target;
                Integer action = (Integer) obj;
                int defaultValue = ApproveActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(approveActivity, "this$0");
                int ordinal = NavigationAction.GOTO_APPROVE_CONFIRM.ordinal();
                // Only the approve-confirm action with a successful current state dispatches
                // Confirm; a null state, a failed state or another action does nothing.
                if (action != null && action.intValue() == ordinal) {
                    // The state is read from the view model at the moment the action arrives.
                    ApproveUiState state = approveActivity.getViewModel().uiState.getValue();
                    if (state != null && state.success) {
                        approveActivity.getViewModel().dispatch(ApprovalEvent.Confirm.INSTANCE);
                    }
                }
                return;
            }
            case 3: {
                ApproveHistoryActivity approveHistoryActivity = (ApproveHistoryActivity) this.target;
                ArrayList arrayList = (ArrayList) obj;
                ApproveHistoryActivity.Companion companion = ApproveHistoryActivity.Companion;
                Intrinsics.checkNotNullParameter(approveHistoryActivity, "this$0");
                HistoryAdapter approveHistoryAdapter = approveHistoryActivity.adapter;
                Intrinsics.checkNotNullExpressionValue(arrayList, "it");
                // Throws if the adapter has not been created yet.
                Objects.requireNonNull(approveHistoryAdapter);
                // The emitted list itself becomes the adapter's items, and the whole list is
                // redrawn.
                approveHistoryAdapter.items = arrayList;
                approveHistoryAdapter.notifyDataSetChanged();
                // The notice shows when opened from home with fewer than 2 items, or from approve
                // with fewer than 3. For example, home with 1 item shows it, home with 2 hides it,
                // and any other source always hides it.
                approveHistoryActivity.getBinding().emptyTv.setVisibility(
                        (approveHistoryActivity.getViewModel().historyPageType != ApproveSource.FROM_HOME.ordinal() || arrayList.size() >= 2)
                                && (approveHistoryActivity.getViewModel().historyPageType != ApproveSource.FROM_APPROVE.ordinal() || arrayList.size() >= 3) ? View.GONE : View.VISIBLE);
                return;
            }
            case 4: {
                BaseBindingFragment fragment = (AuthCodeInputFragment) this.target;
                String str = (String) obj;
                int defaultFlag = AuthCodeInputFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ViewBinding binding = fragment.getBinding();
                Intrinsics.checkNotNull(binding);
                ArrowButton confirmBtn = ((AbstractAuthCodeBinding) binding).confirmBtn;
                // A null string throws here; an empty string disables the confirm button, and one
                // or more characters enable it.
                Intrinsics.checkNotNullExpressionValue(str, "it");
                confirmBtn.setEnable(str.length() > 0);
                return;
            }
            case 5: {
                AuthSelectFragment fragment = (AuthSelectFragment) this.target;
                Boolean bool = (Boolean) obj;
                int defaultFlag = AuthSelectFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // TRUE switches biometrics off; false or null leave the setting as it is.
                if (Intrinsics.areEqual(Boolean.TRUE, bool)) {
                    fragment.setBiometricsEnabled(false);
                }
                return;
            }
            case 6: {
                BaseBindingFragment fragment = (EmailSelectFragment) this.target;
                Boolean bool = (Boolean) obj;
                int defaultCount = EmailSelectFragment.DEFAULT_COUNT;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // On TRUE the password field drops focus, then the code-input child is shown with
                // no animation; false or null do nothing.
                if (Intrinsics.areEqual(Boolean.TRUE, bool)) {
                    ViewBinding binding = fragment.getBinding();
                    Intrinsics.checkNotNull(binding);
                    ((AbstractHeaderPanelBinding) binding).leftPanel.tradePasswordEdit.clearFocus();
                    fragment.showChildFragment(new AuthCodeInputFragment(), Transition.NO_ANIM);
                }
                return;
            }
            // Covers kind 7; the label and the change-action text both come from the emitted
            // AuthType.
            default: {
                SettingActivity settingActivity = (SettingActivity) this.target;
                AuthType authType = (AuthType) obj;
                Intrinsics.checkNotNullParameter(settingActivity, "this$0");
                settingActivity.getBinding().authType.setText(authType.getText());
                settingActivity.getBinding().authTypeChangeTv.setText(authType.getActionText());
                return;
            }
        }
    }
}
