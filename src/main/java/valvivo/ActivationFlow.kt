/*
 * Registers authenticator "2" after the branch-account check and a client-status read. On failure
 * with resultCode 100003, the returned exception carries a retryAction. On success,
 * biometricsRegistered is set and null is returned.
 */
package valvivo

import app.auth.AuthManager
import app.auth3.FidoClientStatusInfo
import app.observer.ViewErrorException
import app.core.launchSafely
import valvivo.AuthSettingsViewModel.ActivationMode
import valvivo.AuthSettingsViewModel.Companion.checkBranchAccount
import valvivo.AuthSettingsViewModel.Companion.enableBiometrics

/**
 * Flow logic for activate — checkBranchAccount → get client status → register biometrics → retry.
 */
internal suspend fun AuthSettingsViewModel.activationFlow(): ViewErrorException? {
	val exceptionCheckBranchAccount = checkBranchAccount()
	if (exceptionCheckBranchAccount != null) {
		return exceptionCheckBranchAccount
	}

	val response = AuthManager.getClientStatus()
	// The retry lambda below classifies these types, which were taken before registration was
	// attempted.
	val fidoClientStatusInfo: FidoClientStatusInfo? = response.getRegistrationResult()
	if (!response.isSuccess()) {
		return response.exception
	}

	val responseRegister = AuthManager.register("2")

	if (!responseRegister.isSuccess()) {
		val ex = responseRegister.exception

		if (responseRegister.resultCode == "100003") {
			ex?.retryAction = {
				if (!AuthManager.isFidoActivated) {
					// When the retry runs and FIDO is not yet activated, a types list containing
					// "2" re-runs enableBiometrics, which deregisters "2". Any other mode sets
					// enableSucceeded directly, as the activated branch does.
					when (resolveActivationMode(fidoClientStatusInfo?.types)) {
						ActivationMode.BIOMETRICS,
						ActivationMode.BIOMETRICS_AND_PASSCODE -> launchSafely {
							enableBiometrics()
						}

						ActivationMode.NONE,
						ActivationMode.PASSCODE -> enableSucceeded.setValue(true)
					}
				} else {
					enableSucceeded.setValue(true)
				}
			}
		}

		return ex
	}

	this.biometricsRegistered.setValue(true)
	return null
}
