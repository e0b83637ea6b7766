package app.splash.handler;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Close button of the ID-card result dialog: the splash closes, handing back to the app that
 * sent the request.
 */
public final class ConfiaCloseLambda
extends Lambda
implements Function0 {

    public final /* synthetic */ SplashActivity activity;

    public ConfiaCloseLambda(SplashActivity splashActivity) {
        super(0);
        this.activity = splashActivity;
    }

    @Override
    public Object invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
