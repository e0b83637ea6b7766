/*
 * Reads the FIDO client status and routes on its auth type, using the registered pkpsId. A
 * combined registration first deregisters "2", then goes to enablePasscode like a passcode-only
 * one; any other type goes to verifyValviVo. Both follow-ups start their own launch, so their
 * failures are not returned here.
 */
package valvivo

import app.auth.AuthManager
import app.auth3.FidoClientStatusInfo
import app.observer.ViewErrorException
import auth.AuthType
import valvivo.AuthSettingsViewModel.Companion.enablePasscode
import valvivo.AuthSettingsViewModel.Companion.verifyValviVo

/**
 * Flow logic for activationRouting — get client status, then route by auth type.
 */
internal suspend fun AuthSettingsViewModel.activationRoutingFlow(): ViewErrorException? {
	val response = AuthManager.getClientStatus()
	if (!response.isSuccess()) {
		return response.exception
	}

	val fidoClientStatusInfo: FidoClientStatusInfo? = response.getRegistrationResult()

	val pkpsId = fidoClientStatusInfo?.pkpsId
		?: return ViewErrorException(unexpectedErrorMessage)

	when (fidoClientStatusInfo.getAuthType()) {
		AuthType.BIOMETRICS_AND_PASSCODE -> {
			val responseDeregister = AuthManager.deregister("2")
			if (!responseDeregister.isSuccess()) {
				return responseDeregister.exception
			}
			enablePasscode(pkpsId)
		}
		AuthType.PASSCODE -> enablePasscode(pkpsId)
		else -> verifyValviVo(pkpsId)
	}
	return null
}
