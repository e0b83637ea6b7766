/*
 * Builds the request that deregisters an authenticator. The constructor turns an action token, an
 * authenticator type and an id into a request body for the base request. The overrides give the
 * endpoint path and the one status accepted as success.
 */
package app.auth2;

import java.util.Set;

import jp.co.cyvatro.auth.api.valvivo.bean.ValviVoRequestBean;
import jp.co.cyvatro.auth.api.valvivo.request.DeregisterRequest;
import jp.co.cyvatro.auth.api.valvivo.response.DeregisterResponse;

import auth.request.ValviVoBaseRequest;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import auth.ApiResultCode;

import kotlin.collections.SetsKt;

public final class Deregister extends ValviVoBaseRequest<DeregisterResponse> {

    public Deregister(@NotNull String actionToken, @NotNull String authenticatorType, @NotNull String valviVoId) {
        super(buildRequest(actionToken, authenticatorType, valviVoId));
    }

    /**
     * All three arguments are null-checked here, before super runs. The id is wrapped in its own
     * request bean rather than set on the request as a plain string.
     */
    private static DeregisterRequest buildRequest(@NotNull String actionToken, @NotNull String authenticatorType, @NotNull String valviVoId) {
        Intrinsics.checkNotNullParameter(actionToken, "actionToken");
        Intrinsics.checkNotNullParameter(authenticatorType, "authenticatorType");
        Intrinsics.checkNotNullParameter(valviVoId, "valviVoId");
        DeregisterRequest deregisterRequest = new DeregisterRequest();
        deregisterRequest.setActionToken(actionToken);
        deregisterRequest.setAuthenticatorType(authenticatorType);
        deregisterRequest.setValvivo(new ValviVoRequestBean(valviVoId));
        return deregisterRequest;
    }

    @NotNull
    @Override
    public String getPath() {
        return "/v1/authenticators:deregister";
    }

    @NotNull
    @Override
    public Set<Integer> getSuccessStatusCodes() {
        // Only the status parsed from this result code's raw value counts as success, and it uses
        // a different result code constant than Register.
        return SetsKt.setOf(Integer.parseInt(ApiResultCode.SUCCESS_204.getRawValue()));
    }
}
