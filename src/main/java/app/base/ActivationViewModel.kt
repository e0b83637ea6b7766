/*
 * Works out whether the client counts as activated by combining the server-side client status from
 * AuthManager with a locally stored, RSA-decrypted account value. activate runs its work through
 * launchSafely and maps the outcome to ERROR, ACTIVATED or INACTIVATED. It reports that status,
 * with the registration's auth type, through the optional callback.
 */
package app.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.auth.AuthManager
import app.core.launchSafely
import app.prefs.SharedPrefs
import auth.ActivationStatus
import auth.AuthType
import keystore.RsaKeyStore
import kotlinx.coroutines.Job

open class ActivationViewModel(savedStateHandle: SavedStateHandle) : BaseSavedStateViewModel(savedStateHandle) {
    val activated = MutableLiveData<Boolean>()

    override fun getScope(): Job? {
        return null
    }

    open fun activate(
        showProgress: Boolean = true,
        retry: Boolean? = false,
        onResult: ((ActivationStatus, AuthType?) -> Unit)? = null
    ) {
        launchSafely(
            showLoading = showProgress
        ) {
            val result = AuthManager.getClientStatus()
            val registrationResult = result.registrationResult
            val authType: AuthType? = registrationResult?.authType
            var status = ActivationStatus.INACTIVATED

            // A failed status call yields ERROR, whatever the FIDO or stored state.
            if (!result.isSuccess) {
                status = ActivationStatus.ERROR
            } else {
                if (AuthManager.isFidoActivated) {
                    registrationResult?.let {
                        // ACTIVATED needs FIDO activation, a non-empty pkpsId and an auth type
                        // other than NONE; a null authType passes this check, while any failed
                        // condition leaves the initial INACTIVATED.
                        if (!it.pkpsId.isNullOrEmpty() && authType != AuthType.NONE) {
                            val storedString =
                                SharedPrefs.getString("SHARED_PREF_KEY_BRANCH_ACCOUNT")
                            val storedValue = storedString?.let {
                                val accountId =
                                    RsaKeyStore.decrypt(
                                        it,
                                        "KEYSTORE_KEY_ALIAS_BRANCH_ACCOUNT"
                                    )
                                // An empty decryption result also deletes the stored entry, so
                                // later calls find null and skip decryption.
                                if (accountId.isEmpty()) {
                                    SharedPrefs.remove("SHARED_PREF_KEY_BRANCH_ACCOUNT")
                                }
                                accountId
                            }
                            // A missing entry and a blank decrypted value both count as not
                            // activated.
                            if (storedValue.isNullOrBlank()) {
                                status = ActivationStatus.INACTIVATED
                            } else {
                                status = ActivationStatus.ACTIVATED
                            }
                        }
                    } ?: run {
                        status = ActivationStatus.INACTIVATED
                    }
                } else {
                    status = ActivationStatus.INACTIVATED
                }
            }
            onResult?.invoke(status, authType)
            // Only an explicit false makes the block return the result's exception; true and null
            // both give null.
            if (retry == false) {
                result.exception
            } else {
                null
            }
        }
    }
}
