package valvivo

import app.account.AccountConstants
import approval.AuthCodeViewModel
import app.valvivo.ValviVoGateway
import com.renlazo.network.response.BMGatewayResponse
import jp.co.cyvatro.auth.api.valvivo.response.ConfirmAuthorizationResponse

/**
 * Flow logic for confirmAuthorization: sends the entered auth code and stores the returned action token.
 *
 * @return the exception of the gateway response, if any
 */
internal suspend fun AuthCodeViewModel.confirmAuthorizationFlow(): Throwable? {
	val response: BMGatewayResponse<ConfirmAuthorizationResponse> =
		ValviVoGateway.confirmAuthorization(
			AccountConstants.actionToken ?: "",
			authCode.value ?: ""
		)

	val confirmAuthorizationResponse = response.data

	confirmAuthorizationResponse?.let {
		// A non-null response replaces the stored action token and marks the code confirmed; a
		// null payload leaves both unchanged.
		AccountConstants.actionToken = it.actionToken
		confirmed.setValue(true)
	}

	// Returned whether or not data was present, so the caller can see an error even when
	// confirmation succeeded.
	return response.exception
}
