/*
 * Builds the request that asks for an authorization code to be issued. The constructor puts an
 * action token, a trade password and an email address index into a request body for the base
 * request. The path it returns is the same one used by the confirm and password-verify requests.
 */
package app.auth2;

import java.util.Set;

import jp.co.cyvatro.auth.api.valvivo.request.IssueAuthorizationCodeRequest;
import jp.co.cyvatro.auth.api.valvivo.response.IssueAuthorizationResponse;

import auth.request.ValviVoBaseRequest;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import auth.ApiResultCode;

import kotlin.collections.SetsKt;

public final class IssueAuthorizationCode extends ValviVoBaseRequest<IssueAuthorizationResponse> {

    public IssueAuthorizationCode( @NotNull  String actionToken, @NotNull String tradePassword, int emailAddressIndex) {
        super(buildRequest(actionToken, tradePassword, emailAddressIndex));

    }

    /**
     * Called before super, so the body is fully filled before the base request receives it; a null
     * actionToken throws NullPointerException here.
     */
    private static IssueAuthorizationCodeRequest buildRequest( @NotNull String actionToken,  @NotNull String tradePassword, int emailAddressIndex) {
        Intrinsics.checkNotNullParameter(actionToken, "actionToken");
        IssueAuthorizationCodeRequest issueAuthorizationCodeRequest = new IssueAuthorizationCodeRequest();
        issueAuthorizationCodeRequest.setActionToken(actionToken);
        issueAuthorizationCodeRequest.setTradePassword(tradePassword);
        issueAuthorizationCodeRequest.setEmailAddressIndex(emailAddressIndex);
        return issueAuthorizationCodeRequest;
    }

    @NotNull
    @Override
    public String getPath() {
        return "/v1/:verifyIdentity";
    }

    @NotNull
    @Override
    public Set<Integer> getSuccessStatusCodes() {
        // The only accepted status is parsed from this result code's raw text.
        return SetsKt.setOf(Integer.parseInt(ApiResultCode.SUCCESS_202.getRawValue()));
    }
}
