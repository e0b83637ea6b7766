package valvivo

import app.auth.AuthManager
import app.observer.ViewErrorException

/**
 * Flow logic for enableBiometrics — deregister biometrics + set flag.
 */
internal suspend fun AuthSettingsViewModel.enableBiometricsFlow(): ViewErrorException? {
	// Success is reported only when the deregistration succeeded; otherwise its error is returned.
	val result = AuthManager.deregister("2")
	if (result.isSuccess()) {
		enableSucceeded.setValue(true)
	}
	return result.exception
}
