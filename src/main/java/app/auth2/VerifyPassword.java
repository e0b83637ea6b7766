/*
 * Builds the request that verifies a username and password. The constructor puts both into a
 * request body and passes it to the base request. It shares its path and accepted status with the
 * authorization-code requests.
 */
package app.auth2;

import java.util.Set;

import jp.co.cyvatro.auth.api.valvivo.request.VerifyPasswordRequest;
import jp.co.cyvatro.auth.api.valvivo.response.VerifyPasswordResponse;

import auth.request.ValviVoBaseRequest;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import auth.ApiResultCode;

import kotlin.collections.SetsKt;

public final class VerifyPassword extends ValviVoBaseRequest<VerifyPasswordResponse> {

    public VerifyPassword(@NotNull String username, @NotNull String password) {
        super(buildRequest(username, password));

    }

    /**
     * Runs before super; a null username throws NullPointerException here, before any request is
     * built.
     */
    private static VerifyPasswordRequest buildRequest(@NotNull String username, @NotNull String password) {
        Intrinsics.checkNotNullParameter(username, "username");
        VerifyPasswordRequest verifyPasswordRequest = new VerifyPasswordRequest();
        verifyPasswordRequest.setUsername(username);
        verifyPasswordRequest.setPassword(password);
        return verifyPasswordRequest;
    }

    @NotNull
    @Override
    public String getPath() {
        return "/v1/:verifyIdentity";
    }

    @NotNull
    @Override
    public Set<Integer> getSuccessStatusCodes() {
        return SetsKt.setOf(Integer.parseInt(ApiResultCode.SUCCESS_202.getRawValue()));
    }
}
