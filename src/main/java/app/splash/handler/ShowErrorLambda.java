/*
 * Error callback that SplashStatusObserver gives to checkAuthentication: the exception is stored
 * in the view model's exception LiveData and FINISHED is returned.
 */
package app.splash.handler;

import kotlin.jvm.functions.Function1;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import app.core.ConnectionState;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShowErrorLambda
extends Lambda
implements Function1 {

    public final /* synthetic */ SplashActivity activity;

    public ShowErrorLambda(SplashActivity splashActivity) {
        super(1);
        this.activity = splashActivity;
    }

    @Override
    public Object invoke(Object object) {
        Exception exception = (Exception)object;
        Intrinsics.checkNotNullParameter(exception, "it");
        // Same effect as FinishOnErrorLambda; LiveData.setValue must run on the main thread and
        // notifies observers synchronously.
        this.activity.getViewModel().exception.setValue(exception);
        return ConnectionState.FINISHED;
    }
}
