package app.splash.handler;

import jb.a_2;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import util.k_2;

public final class UnsupportedLambda
extends k_2
implements a_2 {

    public final /* synthetic */ SplashActivity activity;

    public UnsupportedLambda(SplashActivity splashActivity) {
        super(0);
        this.activity = splashActivity;
    }

    @Override
    public Object invoke() {
        this.activity.exitApp();
        // Reached only if exitApp returns, and it then throws a NullPointerException.
        throw null;
    }
}
