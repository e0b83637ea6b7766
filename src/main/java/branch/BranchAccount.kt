package branch

import app.prefs.SharedPrefs
import keystore.RsaKeyStore

/**
 * The branch account stored (encrypted with the keystore key) at the last registration.
 */
object BranchAccount {
    private const val KEY = "SHARED_PREF_KEY_BRANCH_ACCOUNT"

    /** The stored branch account; null when none is stored or it no longer decrypts (then it is removed). */
    fun getStored(): String? =
        SharedPrefs.getString(KEY)?.let {
            RsaKeyStore.decrypt(it, "KEYSTORE_KEY_ALIAS_BRANCH_ACCOUNT").ifEmpty {
                clear()
                null
            }
        }

    fun clear() {
        SharedPrefs.remove(KEY)
    }
}
