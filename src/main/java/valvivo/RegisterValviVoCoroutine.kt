/*
 * Registers this sign-in method with the gateway, then stores the username and the branch account
 * encrypted in shared preferences. The feature is marked active only once each stored value can be
 * read back. The activated flag is cleared first, so any early return leaves it false.
 */
package valvivo

import app.account.AccountConstants
import auth.ValviVoMethod
import branch.BranchAccount
import com.renlazo.network.error.BMGatewayException
import jp.co.cyvatro.auth.api.valvivo.response.RegisterResponse
import keystore.RsaKeyStore
import kotlinx.coroutines.CoroutineScope
import app.valvivo.ValviVoGateway
import app.prefs.SharedPrefs

internal suspend fun CoroutineScope.registerValviVo(
    viewModel: AuthSettingsViewModel,
    authorizationToken: String,
): BMGatewayException? {
    viewModel.setFidoActivated(false)
    val actionToken = AccountConstants.actionToken ?: ""
    val response = ValviVoGateway.register(
        actionToken,
        ValviVoMethod.VALVIVO.value,
        authorizationToken,
    )
    if (response.data is RegisterResponse) {
        // Store the encrypted username and check that it can be read back.
        AccountConstants.username?.let {
            val encryptedUsername = RsaKeyStore.encrypt(it, "KEYSTORE_KEY_ALIAS_USERNAME")
            if (encryptedUsername.isNullOrEmpty()) {
                // An encryption failure returns null, so the caller sees no exception while the
                // flag stays false and actionCompleted is left unset.
                return null
            }
            SharedPrefs.put("SHARED_PREF_KEY_USERNAME", encryptedUsername)
            val storedUsername = SharedPrefs.getString("SHARED_PREF_KEY_USERNAME", null)?.let {
                // A stored value that decrypts to empty is deleted and treated as missing.
                RsaKeyStore.decrypt(it, "KEYSTORE_KEY_ALIAS_USERNAME").ifEmpty {
                    SharedPrefs.remove("SHARED_PREF_KEY_USERNAME")
                    null
                }
            }
            if (storedUsername.isNullOrEmpty()) {
                return null
            }
        }
        if (BranchAccount.getStored() != AccountConstants.branchAccount) {
            BranchAccount.clear()
        }
        // Store the encrypted branch account and check that it can be read back.
        AccountConstants.branchAccount?.let {
            val encryptedBranchAccount = RsaKeyStore.encrypt(it, "KEYSTORE_KEY_ALIAS_BRANCH_ACCOUNT")
            if (encryptedBranchAccount.isNullOrEmpty()) {
                return null
            }
            SharedPrefs.put("SHARED_PREF_KEY_BRANCH_ACCOUNT", encryptedBranchAccount)
            // The value is read back through BranchAccount rather than SharedPrefs directly; a
            // null or empty result ends the function with null.
            val storedBranchAccount = BranchAccount.getStored()
            if (storedBranchAccount.isNullOrEmpty()) {
                return null
            }
        }
        viewModel.setFidoActivated(true)
        viewModel.actionCompleted.value = true
    }
    // When the data is not a RegisterResponse, both flags stay unset and only the gateway's
    // exception, possibly null, is returned.
    return response.exception
}
