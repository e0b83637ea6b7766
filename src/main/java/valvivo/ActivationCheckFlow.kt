/*
 * Registers the passcode authenticator, then passes the pkpsId from that registration to
 * registerValviVo in a separate launch. With enableBiometrics set, the branch-account check runs
 * first, and any biometric registration is removed after the passcode is registered. A failing
 * step returns its ViewErrorException.
 */
package valvivo

import app.auth.AuthManager
import app.auth3.FidoClientStatusInfo
import app.core.launchSafely
import app.observer.ViewErrorException
import valvivo.AuthSettingsViewModel.ActivationMode
import valvivo.AuthSettingsViewModel.Companion.checkBranchAccount

/**
 * Flow logic for activationCheck — registerPasscode → register ValviVo.
 * Extracts pkpsId from response and launches registerValviVoFlow.
 */
internal suspend fun AuthSettingsViewModel.activationCheckFlow(enableBiometrics: Boolean): ViewErrorException? {
	if (enableBiometrics) {
		val exceptionCheckBranchAccount = checkBranchAccount()

		if (exceptionCheckBranchAccount != null) {
			return exceptionCheckBranchAccount
		}
	}

	val responseRegisterPasscode = AuthManager.register("4")
	if (!responseRegisterPasscode.isSuccess()) {
		return responseRegisterPasscode.exception
	}

	if (enableBiometrics) {
		val fidoClientStatusInfo: FidoClientStatusInfo? =
			AuthManager.getClientStatus().getRegistrationResult()
		// Status is read after the passcode registration, so a types list holding "2" alone or
		// together with "4" leads to deregistering "2".
		when (resolveActivationMode(fidoClientStatusInfo?.types)) {
			ActivationMode.BIOMETRICS,
			ActivationMode.BIOMETRICS_AND_PASSCODE -> AuthManager.deregister("2")

			ActivationMode.NONE,
			ActivationMode.PASSCODE -> Unit
		}
	}

	val fidoClientStatusInfo = responseRegisterPasscode.getRegistrationResult()
	val pkpsId = fidoClientStatusInfo?.pkpsId
		?: return ViewErrorException(unexpectedErrorMessage)

	// Not awaited, so the outcome of registerValviVo does not reach the value returned below.
	launchSafely {
		registerValviVo(this@activationCheckFlow, pkpsId)
	}

	return responseRegisterPasscode.exception
}
