/*
 * Issues an authorization with the gateway using the stored action token, the entered code with
 * spaces and newlines stripped, and the selected index. When the gateway returns response data,
 * the stored action token is replaced and the view state is set to true.
 */
package valvivo

import app.account.AccountConstants
import com.renlazo.network.error.BMGatewayException
import app.core.stripSpacesAndNewlines
import jp.co.cyvatro.auth.api.valvivo.response.IssueAuthorizationResponse
import kotlinx.coroutines.CoroutineScope
import app.valvivo.ValviVoGateway

internal suspend fun CoroutineScope.issueAuthorization(
    viewModel: EmailSelectViewModel,
): BMGatewayException? {
    val actionToken = AccountConstants.actionToken ?: ""
    val authorizationToken = viewModel.passwordInput.value.stripSpacesAndNewlines() ?: ""
    val authType = viewModel.selectedIndex
    val response = ValviVoGateway.issueAuthorization(
        actionToken,
        authorizationToken,
        authType,
    )
    val issueAuthorizationResponse = response.data as IssueAuthorizationResponse?
    issueAuthorizationResponse?.let {
        // Later calls such as registerValviVo read this stored token, so they send the one issued
        // here.
        AccountConstants.actionToken = issueAuthorizationResponse.actionToken
        viewModel.viewState.value = true
    }
    return response.exception
}
