package app.splash.handler;

import kotlin.jvm.functions.Function0;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class RetryLambda
extends Lambda
implements Function0 {

    public final /* synthetic */ SplashActivity activity;

    public RetryLambda(SplashActivity splashActivity) {
        super(0);
        this.activity = splashActivity;
    }

    @Override
    public Object invoke() {
        // Retry action for the server-unreachable dialog. It reloads data and returns Unit.INSTANCE.
        this.activity.getViewModel().getScope();
        return Unit.INSTANCE;
    }
}
