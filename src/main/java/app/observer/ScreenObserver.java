package app.observer;

import account.AccountConstants;

import android.content.Intent;

import androidx.lifecycle.Observer;

import app.auth.ErrorMessages;
import app.binding.AbstractAuthCodeBinding;
import app.core.StringUtils;
import app.settings.TrackingEvent;

import model.ApproveUiState;

import auth.ApproveSource;
import auth.NavigationAction;
import auth.ui.AuthCodeInputFragment;
import auth.ui.AuthSelectFragment;
import auth.ui.DeregisterCompleteFragment;
import auth.ui.UserLoginFragment;

import common.ErrorDialogCallback;

import jp.co.cyvatro.auth.base.Transition;
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveActivity;
import jp.co.cyvatro.auth.module.history.view_controller.ApproveHistoryActivity;
import jp.co.cyvatro.auth.module.setting.view_controller.SettingActivity;

import kotlin.text.StringsKt;

import views.BindingHolder;

/**
 * kind, set by the constructor, fixes both the target type and the value type cast in onChanged. 0
 * is AuthView, 1 ApproveActivity, 2 ApproveHistoryActivity, 3 AuthCodeInputFragment, 4
 * AuthSelectFragment, 5 UserLoginFragment, and any other value SettingActivity.
 */
public final class ScreenObserver implements Observer {

    public final Object target;
    public final int kind;

    @Override
    public final void onChanged(Object value) {
        // Only branches 1 and 5 assign these. They stay null otherwise.
        TrackingEvent trackingEvent = null;
        String historyApp = null;
        switch (kind) {
            case 0:
                AuthView authView = (AuthView) target;
                ViewErrorException error = (ViewErrorException) value;
                // The error value is ignored; any change just resets the UI.
                authView.resetUi();
                return;
            case 1:
                ApproveActivity approveActivity = (ApproveActivity) target;
                Boolean approved = (Boolean) value;
                int approveDefault = ApproveActivity.DEFAULT_VALUE;
                // Only TRUE proceeds. Both null and false show the generic error dialog.
                if (Boolean.TRUE.equals(approved)) {
                    // A saved tracking event is sent only if one exists.
                    TrackingEvent savedEvent = TrackingEvent.fromSavedAuthRequest();
                    if (savedEvent != null) {
                        savedEvent.track();
                    }
                    approveActivity.getViewModel().onApproveCompleted();
                    // Without an external request, this screen opens the approval history. The app
                    // name is passed only when the pending action is GOTO_APPROVE_CONFIRM;
                    // otherwise the extra is null.
                    if (approveActivity.getViewModel().getExternalRequest() == null) {
                        ApproveSource approveSource = ApproveSource.FROM_APPROVE;
                        Integer action = approveActivity.getViewModel().navigationAction.getValue();
                        int ordinal = NavigationAction.GOTO_APPROVE_CONFIRM.ordinal();
                        if (action != null && action.intValue() == ordinal) {
                            ApproveUiState approveUiState = approveActivity.getViewModel().uiState.getValue();
                            if (approveUiState != null) {
                                historyApp = approveUiState.entryPoint;
                            }
                        }
                        Intent intent = new Intent(approveActivity, ApproveHistoryActivity.class);
                        intent.putExtra("INTENT_KEY_HISTORY_PAGE_TYPE", approveSource.ordinal());
                        intent.putExtra("INTENT_KEY_HISTORY_APP", historyApp);
                        Transition transition = Transition.NO_ANIM;
                        // The history screen opens without animation.
                        intent.putExtra("animationType", transition.getRawValue());
                        approveActivity.startActivity(intent);
                        approveActivity.finishScreen();
                        return;
                    } else {
                        // With an external request, control returns to the requesting app by name.
                        // With no name the screen stays open.
                        ApproveUiState currentUiState = approveActivity.getViewModel().uiState.getValue();
                        if (currentUiState != null) {
                            historyApp = currentUiState.entryPoint;
                        }
                        if (historyApp != null && historyApp.length() > 0) {
                            approveActivity.openApp(historyApp);
                            approveActivity.finishScreen();
                            return;
                        }
                        return;
                    }
                } else {
                    ErrorMessages errorMessages = ErrorMessages.INSTANCE;
                    // Fixed message with ErrorDialogCallback bound to this activity.
                    approveActivity.showDialog(null, "エラーが発生しました。しばらく時間を空けてから再度お試しください。", null, new ErrorDialogCallback(approveActivity));
                    return;
                }
            case 2:
                ApproveHistoryActivity approveHistoryActivity = (ApproveHistoryActivity) target;
                String appToOpen = (String) value;
                ApproveHistoryActivity.Companion historyCompanion = ApproveHistoryActivity.Companion;
                // A null or blank app name does nothing.
                if (appToOpen != null && !StringsKt.isBlank(appToOpen)) {
                    approveHistoryActivity.openApp(appToOpen);
                    return;
                }
                return;
            case 3:
                AuthCodeInputFragment authCodeInputFragment = (AuthCodeInputFragment) target;
                Boolean codeAccepted = (Boolean) value;
                int codeInputFlag = AuthCodeInputFragment.DEFAULT_FLAG;
                if (Boolean.TRUE.equals(codeAccepted)) {
                    BindingHolder bindingHolder = authCodeInputFragment.binding;
                    ((AbstractAuthCodeBinding) bindingHolder).authCodeEt.clearFocus();
                    authCodeInputFragment.showChildFragment(new AuthSelectFragment(), Transition.NO_ANIM);
                    return;
                }
                return;
            case 4:
                AuthSelectFragment authSelectFragment = (AuthSelectFragment) target;
                Boolean selected = (Boolean) value;
                int selectFlag = AuthSelectFragment.DEFAULT_FLAG;
                if (Boolean.TRUE.equals(selected)) {
                    // Only TRUE moves on, to the deregistration-complete screen.
                    authSelectFragment.showChildFragment(new DeregisterCompleteFragment(), Transition.NO_ANIM);
                    return;
                }
                return;
            case 5:
                UserLoginFragment userLoginFragment = (UserLoginFragment) target;
                Boolean loginSucceeded = (Boolean) value;
                int loginArg = UserLoginFragment.DEFAULT_ARG;
                if (Boolean.TRUE.equals(loginSucceeded)) {
                    TrackingEvent trackingCompanion = TrackingEvent.Companion;
                    String accountId = AccountConstants.accountId;
                    // The tracking event is sent only when the account ID is known. Navigation
                    // continues either way.
                    if (accountId != null) {
                        trackingEvent = new TrackingEvent("承認ユーザー設定:成功", "cd54", StringUtils.toTrackingValue(accountId), "complete_idcheck", null, 16);
                    }
                    if (trackingEvent != null) {
                        trackingEvent.send();
                    }
                    userLoginFragment.navigateNext();
                    return;
                }
                return;
            default:
                SettingActivity settingActivity = (SettingActivity) target;
                Boolean settingDone = (Boolean) value;
                if (Boolean.TRUE.equals(settingDone)) {
                    // Only TRUE triggers completion. Null and false are ignored.
                    AuthView.AuthViewDefaults.handleCompletion(settingActivity);
                    return;
                }
                return;
        }
    }

    public ScreenObserver(ApproveActivity approveActivity) {
        this.target = approveActivity;
        this.kind = 1;
    }

    public ScreenObserver(ApproveHistoryActivity approveHistoryActivity) {
        this.target = approveHistoryActivity;
        this.kind = 2;
    }

    public ScreenObserver(SettingActivity settingActivity) {
        this.target = settingActivity;
        // Any kind outside 0 to 5 reaches the default branch, so 6 selects SettingActivity.
        this.kind = 6;
    }

    public ScreenObserver(AuthCodeInputFragment authCodeInputFragment) {
        this.target = authCodeInputFragment;
        this.kind = 3;
    }

    public ScreenObserver(AuthSelectFragment authSelectFragment) {
        this.target = authSelectFragment;
        this.kind = 4;
    }

    public ScreenObserver(UserLoginFragment userLoginFragment) {
        this.target = userLoginFragment;
        this.kind = 5;
    }

    public ScreenObserver(AuthView authView) {
        this.target = authView;
        this.kind = 0;
    }
}
