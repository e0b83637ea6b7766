/*
 * Builds the request that confirms an authorization code. The constructor packs an action token
 * and the code into a request body and passes it to the base request. The overrides supply the
 * endpoint path and the single HTTP status counted as success.
 */
package app.auth2;

import java.util.Set;

import jp.co.cyvatro.auth.api.valvivo.request.ConfirmAuthorizationCodeRequest;
import jp.co.cyvatro.auth.api.valvivo.response.ConfirmAuthorizationResponse;

import auth.request.ValviVoBaseRequest;

import auth.ApiResultCode;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.SetsKt;

public final class ConfirmAuthorization extends ValviVoBaseRequest<ConfirmAuthorizationResponse> {

    public ConfirmAuthorization(
            @NotNull
            String actionToken, @NotNull String authorizationCode) {
        super(buildRequest(actionToken, authorizationCode));

    }

    /**
     * Runs before super, so a null argument throws NullPointerException from checkNotNullParameter
     * before any base request object exists.
     */
    private static ConfirmAuthorizationCodeRequest buildRequest(@NotNull String actionToken, @NotNull String authorizationCode) {
        Intrinsics.checkNotNullParameter(actionToken, "actionToken");
        Intrinsics.checkNotNullParameter(authorizationCode, "authorizationCode");
        ConfirmAuthorizationCodeRequest confirmAuthorizationCodeRequest = new ConfirmAuthorizationCodeRequest();
        confirmAuthorizationCodeRequest.setActionToken(actionToken);
        confirmAuthorizationCodeRequest.setAuthorizationCode(authorizationCode);
        return confirmAuthorizationCodeRequest;
    }

    @NotNull
    @Override
    public String getPath() {
        return "/v1/:verifyIdentity";
    }

    @NotNull
    @Override
    public Set<Integer> getSuccessStatusCodes() {
        // The set holds one status parsed from the result code's raw text, and parseInt throws
        // NumberFormatException if that text is not a number.
        return SetsKt.setOf(Integer.parseInt(ApiResultCode.SUCCESS_202.getRawValue()));
    }
}
