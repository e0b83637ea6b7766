/*
 * Handles the server reply to a certificate-status request for the card-reading screen. On success
 * it strips spaces from the result text and finds the certStatus field by text search rather than
 * by parsing JSON. A status other than 0 leads to the error screen with ERR_16, while 0 or a
 * missing field moves on to the confirm screen. A failed reply leads to the error screen with
 * ERR_5. Every navigation happens only while the screen's restartRequested flag is set, so a reply
 * that arrives after that flag was cleared does nothing.
 */
package app.handlers;

import com.veltaria.ap_dtrust.id_sdk.view.C002ReadActivity;
import com.veltaria.ap_dtrust.id_sdk.view.ErrorCode2;
import com.veltaria.ap_dtrust.id_sdk.view.HttpPostClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class CertStatusHandler extends Lambda<Unit> implements Function1<DtrustResponse, Unit> {
    public final C002ReadActivity activity;

    public CertStatusHandler(C002ReadActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(DtrustResponse dtrustResponse) {
        Intrinsics.checkNotNullParameter(dtrustResponse, "it");
        DtrustCardData dtrustCardData;
        ErrorCode2 errorCode2;
        if (Intrinsics.areEqual(dtrustResponse.status.code, HttpPostClient.ResultCode.Success.getRawValue())) {
            String replaced = String.valueOf(dtrustResponse.result).replace(" ", "");
            // The search ignores case, and a result without the key (index -1) skips the check and
            // falls through to the confirm step.
            int index = StringsKt.indexOf(replaced, "\"certStatus\":\"", 0, true);
            if (index > 0) {
                // the status digit follows the 14-character key
                index += 14;
                // Only one character is taken, so only a single-digit status is compared; for
                // example {"certStatus":"1"} yields 1, which leads to the error screen.
                String substring = replaced.substring(index, index + 1);
                Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                if (!Intrinsics.areEqual(StringsKt.trim(substring).toString(), "0")) {
                    C002ReadActivity c002ReadActivity = this.activity;
                    // With restart off, a non-zero status is dropped without marking the card
                    // data.
                    if (!c002ReadActivity.restartRequested) {
                        return Unit.INSTANCE;
                    }
                    dtrustCardData = c002ReadActivity.commonInfo;
                    if (dtrustCardData == null) {
                        C002ReadActivity.startErrorActivity(this.activity);
                        return Unit.INSTANCE;
                    }
                    errorCode2 = ErrorCode2.ERR_16;
                    dtrustCardData.setMode(errorCode2);
                    C002ReadActivity.startErrorActivity(this.activity);
                    return Unit.INSTANCE;
                }
            }
            C002ReadActivity c002ReadActivity2 = this.activity;
            if (c002ReadActivity2.restartRequested) {
                C002ReadActivity.startConfirmActivity(c002ReadActivity2);
            }
        } else {
            C002ReadActivity c002ReadActivity3 = this.activity;
            if (c002ReadActivity3.restartRequested) {
                dtrustCardData = c002ReadActivity3.commonInfo;
                if (dtrustCardData != null) {
                    errorCode2 = ErrorCode2.ERR_5;
                    dtrustCardData.setMode(errorCode2);
                }
                C002ReadActivity.startErrorActivity(this.activity);
            }
        }
        return Unit.INSTANCE;
    }
}
