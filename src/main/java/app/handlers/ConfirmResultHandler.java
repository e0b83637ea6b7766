/*
 * Handles the server reply for the confirm screen, using the card data kept in CommonInfoHolder. A
 * successful status code returns RESULT_OK with that data under CommonInfo and closes the screen.
 * Any other code marks the data with ERR_5 when it exists, then opens the error screen.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;

import com.veltaria.ap_dtrust.id_sdk.view.C003ConfirmActivity;
import com.veltaria.ap_dtrust.id_sdk.view.ErrorCode2;
import com.veltaria.ap_dtrust.id_sdk.view.HttpPostClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConfirmResultHandler extends Lambda<Unit> implements Function1<DtrustResponse, Unit> {
    public final C003ConfirmActivity activity;

    public ConfirmResultHandler(C003ConfirmActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(DtrustResponse dtrustResponse) {
        Intrinsics.checkNotNullParameter(dtrustResponse, "it");
        // Only an exact match with the success raw value counts as success.
        if (Intrinsics.areEqual(dtrustResponse.status.code, HttpPostClient.ResultCode.Success.getRawValue())) {
            Intent intent = new Intent();
            // The intent carries whatever the holder has, null included.
            intent.putExtra("CommonInfo", CommonInfoHolder.commonInfo);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        } else {
            DtrustCardData dtrustCardData = CommonInfoHolder.commonInfo;
            if (dtrustCardData != null) {
                dtrustCardData.setMode(ErrorCode2.ERR_5);
            }
            C003ConfirmActivity confirmActivity = this.activity;
            int defaultFlag = C003ConfirmActivity.DEFAULT_FLAG;
            confirmActivity.launchErrorActivity();
        }
        return Unit.INSTANCE;
    }
}
