package app.splash.handler;

import jb.a_2;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import util.k_2;

import xa.o_2;

public final class RetryLambda
extends k_2
implements a_2 {

    public final /* synthetic */ SplashActivity activity;

    public RetryLambda(SplashActivity splashActivity) {
        super(0);
        this.activity = splashActivity;
    }

    @Override
    public Object invoke() {
        // Retry action for the server-unreachable dialog. It reloads data and returns o_2.a.
        this.activity.getViewModel().loadData();
        return o_2.a;
    }
}
