/*
 * Builds the request that registers an authenticator. The constructor turns an action token, an
 * authenticator type and an id into a request body for the base request. The overrides supply the
 * registration path and the one status that means success.
 */
package app.auth2;

import java.util.Set;

import jp.co.cyvatro.auth.api.valvivo.bean.ValviVoRequestBean;
import jp.co.cyvatro.auth.api.valvivo.request.RegisterRequest;
import jp.co.cyvatro.auth.api.valvivo.response.RegisterResponse;

import auth.request.ValviVoBaseRequest;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import auth.ApiResultCode;

import kotlin.collections.SetsKt;

public final class Register extends ValviVoBaseRequest<RegisterResponse> {

    public Register(@NotNull String actionToken, @NotNull String authenticatorType, @NotNull String valviVoId) {
        super( buildRequest(actionToken, authenticatorType, valviVoId));

    }

    /**
     * Every argument is null-checked before super gets the body. The id is wrapped in a request
     * bean, the same way Deregister does it.
     */
    private static RegisterRequest buildRequest(@NotNull String actionToken, @NotNull String authenticatorType, @NotNull String valviVoId) {
        Intrinsics.checkNotNullParameter(actionToken, "actionToken");
        Intrinsics.checkNotNullParameter(authenticatorType, "authenticatorType");
        Intrinsics.checkNotNullParameter(valviVoId, "valviVoId");
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.setActionToken(actionToken);
        registerRequest.setAuthenticatorType(authenticatorType);
        registerRequest.setValvivo(new ValviVoRequestBean(valviVoId));
        return registerRequest;
    }

    @NotNull
    @Override
    public String getPath() {
        return "/v1/authenticators:register";
    }

    @NotNull
    @Override
    public Set<Integer> getSuccessStatusCodes() {
        // Success is the single status parsed from this result code's raw value, and parseInt
        // fails if that text is not numeric.
        return SetsKt.setOf(Integer.parseInt(ApiResultCode.SUCCESS_201.getRawValue()));
    }
}
