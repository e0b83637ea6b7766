/*
 * Checks the entered username and password with the gateway. When data comes back, it stores the
 * stripped username, branch account and action token in the shared account state and fills the
 * view model's masked email list. A status 422 error sets the login error flag and returns null
 * instead of the exception.
 */
package valvivo

import app.account.AccountConstants
import auth.ApiResultCode
import com.renlazo.network.error.BMGatewayException
import app.core.stripSpacesAndNewlines
import jp.co.cyvatro.auth.api.valvivo.response.VerifyPasswordResponse
import kotlinx.coroutines.CoroutineScope
import app.valvivo.ValviVoGateway
import auth.request.ValviVoGatewayException

internal suspend fun CoroutineScope.verifyPassword(
    viewModel: UserLoginViewModel,
): BMGatewayException? {
    val username = viewModel.username.stripSpacesAndNewlines() ?: ""
    val password = viewModel.password.stripSpacesAndNewlines() ?: ""

    val response = ValviVoGateway.verifyPassword(
        username,
        password,
    )

    val verifyPasswordResponse = response.data as VerifyPasswordResponse?
    verifyPasswordResponse?.let {
        AccountConstants.username = username
        AccountConstants.branchAccount = verifyPasswordResponse.branchAccount
        AccountConstants.actionToken = verifyPasswordResponse.actionToken
        // Clearing the list first keeps a repeated login from adding the same addresses twice.
        viewModel.emailList.clear()
        viewModel.emailList.addAll(verifyPasswordResponse.maskedEmailAddresses)
        viewModel.loginSuccess.value = true
    }

    // A 422 status is reported as a password error instead of an exception.
    val ex = response.exception as? ValviVoGatewayException
    // The raw value of E_422 is parsed to an Int so it can be compared with the exception's status
    // code.
    val statusCode = ApiResultCode.E_422.rawValue.toInt()
    if (ex != null && statusCode == ex.statusCode) {
        viewModel.loginError.value = true
        return null
    }
    return response.exception
}
