package app.splash.handler;

import jb.l_2;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import app.core.ConnectionState;

import util.j_2;
import util.k_2;

public final class FinishOnErrorLambda
extends k_2
implements l_2 {

    public final /* synthetic */ SplashActivity activity;

    public FinishOnErrorLambda(SplashActivity splashActivity) {
        super(1);
        this.activity = splashActivity;
    }

    @Override
    public Object invoke(Object object) {
        // Posts the exception to the view model's exception field and reports FINISHED. The body
        // is the same as ShowErrorLambda.
        Exception exception = (Exception)object;
        j_2.e(exception, "it");
        this.activity.getViewModel().exception.j(exception);
        return ConnectionState.FINISHED;
    }
}
