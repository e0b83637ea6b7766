package valvivo

import account.AccountConstants
import com.renlazo.network.error.BMGatewayException
import app.core.StringUtils
import jp.co.cyvatro.auth.api.valvivo.response.IssueAuthorizationResponse
import kotlinx.coroutines.CoroutineScope
import app.valvivo.ValviVoGateway

internal suspend fun CoroutineScope.issueAuthorization(
    viewModel: IssueAuthViewModel,
): BMGatewayException? {
    val actionToken = AccountConstants.actionToken ?: ""
    // Spaces and newlines are stripped from the token; a null input is sent as an empty string.
    val authorizationToken = StringUtils.stripSpacesAndNewlines(viewModel.tokenInput.value) ?: ""
    val authType = viewModel.authTypeInput.value ?: 0
    val response = ValviVoGateway.issueAuthorization(
        actionToken,
        authorizationToken,
        authType,
    )
    val issueAuthorizationResponse = response.data as IssueAuthorizationResponse?
    issueAuthorizationResponse?.let {
        // The returned action token replaces the stored one, so later gateway calls send it.
        AccountConstants.actionToken = issueAuthorizationResponse.actionToken
        viewModel.issueSucceeded.value = true
    }
    return response.exception
}
