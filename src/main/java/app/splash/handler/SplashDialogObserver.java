/*
 * Splash observer whose constructor kind picks its behaviour, each acting only on a true Boolean.
 * Kind 0 handles two cases. When approveState is NONE_FOR_SDK, it starts the SDK input screen
 * C001InputActivity through the activity's result launcher; otherwise it asks the view model to
 * init its client. Every other kind shows a server-unreachable error dialog whose retry button
 * runs RetryLambda.
 */
package app.splash.handler;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.veltaria.ap_dtrust.id_sdk.view.C001InputActivity;
import com.veltaria.ap_dtrust.id_sdk.view.ImageType;
import com.veltaria.ap_dtrust.id_sdk.view.AuthMode;

import app.observer.AuthView;

import app.approve.ApproveViewModel;


import app.settings.AppUrls;

import app.settings.TrackingEvent;

import auth.NavigationAction;

import app.handlers.DtrustCardData;

import java.util.Objects;

import jp.co.cyvatro.auth.module.splash.view_controller.SplashActivity;
import jp.co.cyvatro.sbiauth.R;

import kotlin.jvm.internal.Intrinsics;

public final class SplashDialogObserver
implements Observer {

    public final /* synthetic */ int kind;
    public final /* synthetic */ SplashActivity activity;

    public SplashDialogObserver(SplashActivity splashActivity, int n) {
        this.kind = n;
        this.activity = splashActivity;
    }

    @Override
    public final void onChanged(Object t) {
        // Only 0 selects the first branch; any other value, not just 1, takes the default.
        switch (this.kind) {
            case 0: {
                SplashActivity splashActivity = this.activity;
                Boolean bl = (Boolean)t;
                SplashActivity.Companion companion2 = SplashActivity.Companion;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                if (Intrinsics.areEqual(bl, Boolean.TRUE)) {
                    if (splashActivity.getViewModel().approveState == NavigationAction.NONE_FOR_SDK) {
                        TrackingEvent empty = TrackingEvent.empty;
                        // The jlisStart event is tracked before the input screen opens.
                        TrackingEvent.jlisStart.track();
                        DtrustCardData commonInfo = new DtrustCardData();
                        // The view model's authId becomes the label as text via String.valueOf.
                        commonInfo.label = String.valueOf(splashActivity.getViewModel().authId);
                        // Every field but the label is fixed for each launch; only the label
                        // depends on the view model.
                        commonInfo.title = "";
                        AppUrls appUrls = AppUrls.INSTANCE;
                        commonInfo.subtitle = AppUrls.dtrustUrl;
                        commonInfo.locale = "";
                        commonInfo.kind = ImageType.MN;
                        commonInfo.access = AuthMode.READ_VERIFY_WITH_DIGITAL_SIGN;
                        commonInfo.remarkY = "0";
                        commonInfo.remarkZ = "1";
                        commonInfo.docNumberB = "0";
                        commonInfo.docNumberC = "0";
                        commonInfo.fieldE = "Example\uff5c\u672c\u4eba\u78ba\u8a8d\u30a2\u30d7\u30ea";
                        Intent intent = new Intent(splashActivity, C001InputActivity.class);
                        intent.putExtra("CommonInfo", commonInfo);
                        // Launching through the result launcher, not startActivity, sends the
                        // outcome back to the splash's registered result callback.
                        splashActivity.getResultLauncher().launch(intent);
                    } else {
                        ApproveViewModel viewModel = splashActivity.getViewModel();
                        Objects.requireNonNull(viewModel);
                        // requireNonNull throws if the view model is null; initClient receives the
                        // splash activity.
                        viewModel.initClient(splashActivity);
                    }
                }
                return;
            }
            default: {
                SplashActivity splashActivity = this.activity;
                Boolean bl2 = (Boolean)t;
                SplashActivity.Companion companion2 = SplashActivity.Companion;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // False or null leaves the screen unchanged.
                if (Intrinsics.areEqual(bl2, Boolean.TRUE)) {
                    String string2 = splashActivity.getString(R.string.error_title);
                    String string3 = splashActivity.getString(R.string.splash_server_unreached);
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.splash_server_unreached)");
                    splashActivity.showDialog(string2, string3, splashActivity.getString(R.string.splash_retry), new RetryLambda(splashActivity));
                }
                return;
            }
        }
    }
}
