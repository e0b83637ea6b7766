package valvivo

import app.account.AccountConstants
import app.auth.AuthManager
import app.observer.ViewErrorException
import app.prefs.SharedPrefs
import keystore.RsaKeyStore

/**
 * Flow logic for checkBranchAccount — compares the stored branch account with the current one
 * and resets the FIDO registration when they differ.
 */
internal suspend fun AuthSettingsViewModel.checkBranchAccountFlow(): ViewErrorException? {
	val encryptedBranchAccount = SharedPrefs.getString("SHARED_PREF_KEY_BRANCH_ACCOUNT", null)
	val branchAccount: String?
	if (encryptedBranchAccount == null) {
		branchAccount = null
	} else {
		branchAccount = RsaKeyStore.decrypt(encryptedBranchAccount, "KEYSTORE_KEY_ALIAS_BRANCH_ACCOUNT")
		// 復号結果が空なら保存値を削除する
		if (branchAccount.isEmpty()) {
			SharedPrefs.remove("SHARED_PREF_KEY_BRANCH_ACCOUNT")
		}
	}

	// No stored account, or the same account, means FIDO registrations are kept.
	if (branchAccount.isNullOrEmpty() || branchAccount == AccountConstants.branchAccount) {
		return null
	}

	// On failure the activated flag keeps its previous value.
	val response = AuthManager.deregisterAll()
	if (!response.isSuccess()) {
		return response.exception
	}

	setFidoActivated(false)
	return null
}
