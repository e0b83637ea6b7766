package valvivo

import app.auth.AuthManager
import app.observer.ViewErrorException

/**
 * Flow logic for enableBiometrics — deregister biometrics + set flag.
 */
internal suspend fun AuthSettingsViewModel.enableBiometricsFlow(): ViewErrorException? {
	// The deregister result is ignored; success is reported regardless.
	AuthManager.deregister("2")
	enableSucceeded.setValue(true)
	return null
}
