/*
 * Dialog action that leaves the app by calling exitApp on the splash screen.
 */
package app.splash.handler;

import kotlin.jvm.functions.Function0;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import kotlin.jvm.internal.Lambda;

public final class UnsupportedLambda
extends Lambda
implements Function0 {

    public final /* synthetic */ SplashActivity activity;

    public UnsupportedLambda(SplashActivity splashActivity) {
        super(0);
        this.activity = splashActivity;
    }

    @Override
    public Object invoke() {
        this.activity.exitApp();
        // invoke never returns normally: should exitApp return, throw null raises a
        // NullPointerException.
        throw null;
    }
}
