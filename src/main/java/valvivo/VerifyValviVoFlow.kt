/*
 * Deregisters the ValviVo method for pkpsId through the gateway. On success it sets
 * unlinkSucceeded, clears all shared preferences, stores FIDO as not activated, and drops the
 * session and the action token.
 */
package valvivo

import app.account.AccountConstants
import app.valvivo.ValviVoGateway
import app.prefs.SharedPrefs
import auth.ValviVoMethod

/**
 * Flow logic for verifyValviVo — deregister ValviVo method, cleanup.
 */
internal suspend fun AuthSettingsViewModel.verifyValviVoFlow(pkpsId: String): Throwable? {
	val response = ValviVoGateway.deregister(
		AccountConstants.actionToken ?: "",
		ValviVoMethod.VALVIVO.getValue(),
		pkpsId
	)

	response.exception?.let {
		return it
	}

	this.unlinkSucceeded.setValue(true)
	if (!SharedPrefs.isInitialized) {
		throw InstantiationException("Uninitialized sharedPreferences please invoke init")
	}

	SharedPrefs.sharedPreferences.edit().clear().commit()

	// Written after the clear, so the flag is stored as false rather than being merely absent.
	setFidoActivated(false)

	// ログアウトする
	AccountConstants.sessionId = null
	AccountConstants.actionToken = null

	return null
}
