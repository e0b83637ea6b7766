package valvivo

import app.auth.AuthManager
import app.observer.ViewErrorException
import valvivo.AuthSettingsViewModel.Companion.verifyValviVo

/**
 * Flow logic for enablePasscode — deregister passcode, chains verifyValviVo on success.
 */
internal suspend fun AuthSettingsViewModel.enablePasscodeFlow(pkpsId: String): ViewErrorException? {
	val result = AuthManager.deregister("4")

	if (result.isSuccess()) {
		// verifyValviVo runs in its own launch, so its failure does not change the exception
		// returned here.
		verifyValviVo(pkpsId)
	}
	return result.exception
}
