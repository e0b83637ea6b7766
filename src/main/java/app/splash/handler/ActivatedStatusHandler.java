/*
 * Callback given to the view model's activate call from the splash screen: it receives the
 * activation status and auth type and chooses where the splash goes next. An activated device with
 * a pending approval confirmation loads that transaction, another activated device goes home, and
 * any other status opens registration.
 */
package app.splash.handler;

import java.util.Objects;

import kotlin.jvm.functions.Function2;

import jp.co.cyvatro.auth.base.Transition;
import jp.co.cyvatro.auth.module.register.view_controller.RegisterActivity;
import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import app.approve.ApproveViewModel;
import app.approve.TransactionMessageLoader;
import app.core.ViewModelLauncher;

import auth.ActivationStatus;
import auth.AuthType;
import auth.GuideSettingType;
import auth.NavigationAction;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ActivatedStatusHandler
extends Lambda
implements Function2 {

    public final /* synthetic */ SplashActivity activity;

    public ActivatedStatusHandler(SplashActivity splashActivity) {
        // The 2 passed to Lambda is the function's arity, matching invoke's two arguments.
        super(2);
        this.activity = splashActivity;
    }

    @Override
    public Object invoke(Object object1, Object object2) {
        ActivationStatus status = (ActivationStatus)object1;
        AuthType authType = (AuthType)object2;
        Intrinsics.checkNotNullParameter(status, "status");
        switch (status) {
            case ACTIVATED: {
                if (this.activity.getViewModel().approveState == NavigationAction.GOTO_APPROVE_CONFIRM) {
                    SplashActivity splashActivity = this.activity;
                    ApproveViewModel viewModel = splashActivity.getViewModel();
                    String string2 = splashActivity.getViewModel().trId;
                    // A null trId is passed on as an empty trId rather than skipped.
                    if (string2 == null) {
                        string2 = "";
                    }
                    Objects.requireNonNull(viewModel);
                    Intrinsics.checkNotNullParameter(string2, "trId");
                    // The transaction is loaded through the view model, and the splash is not
                    // finished in this branch.
                    viewModel.loadTransaction(string2);
                    break;
                }
                this.activity.launchHome();
                break;
            }
            default: {
                // Registration opens with the guide setting's raw value and no animation.
                RegisterActivity.Companion.start(this.activity, GuideSettingType.GUIDE.getRawValue(), Transition.NO_ANIM);
                // Finishing removes the splash, so back navigation from registration does not
                // return to it.
                this.activity.finish();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
