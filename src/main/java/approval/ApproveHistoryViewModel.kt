/*
 * Runs the approval step for a transaction id and keeps a capped, newest-first list of past
 * approvals in shared preferences. checkAuthentication reads the client's registered auth type and
 * chooses the verify type that it passes to doAuthentication. doAuthentication sets activated on
 * success, and on failure attaches a retry action chosen by result code. saveApproveHistory reads
 * authInfo, so authInfo must already hold the current ApproveUiState, and SharedPrefs must be
 * initialized before it is called.
 */
package approval

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.auth.AuthManager
import app.base.ActivationViewModel
import app.core.ConnectionState
import app.core.launchSafely
import app.prefs.SharedPrefs
import model.ApproveUiState
import auth.AuthType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import jp.co.cyvatro.auth.module.auth.model.ApproveHistoryBean
import jp.co.cyvatro.auth.utils.ApproveMessageUtil

abstract class ApproveHistoryViewModel(savedStateHandle: SavedStateHandle): ActivationViewModel(savedStateHandle) {
    /**
     * Upper bound on stored history entries; entries beyond it are dropped on each save.
     */
    private val maxHistorySize = 30
    /**
     * Supplies trId to checkAuthentication and time and entryPoint to saveApproveHistory, and
     * neither method sets it.
     */
    val authInfo  :MutableLiveData<ApproveUiState> = MutableLiveData()
    fun doAuthentication(trId: String,
                         verifyType: String,
                         onError: (ex: Exception)-> ConnectionState = {ConnectionState.CONTINUING}) {
        // The block's last expression, response.exception, is its result for launchSafely, so any
        // retry action attached below travels with that exception.
        launchSafely(false, onError) {
            val response = AuthManager.authenticate(trId, verifyType)
            if (!response.isSuccess) {
                val resultCode = response.resultCode
                // The result code is copied onto the description before any branch, so every
                // failure carries it, even codes that have no case below.
                response.exception?.description = resultCode
                if (resultCode != null) {
                    when (resultCode) {
                        "100003",
                        "101001" -> {
                            // Only an attempt with verify type "2" gets a retry, which calls
                            // doAuthentication again with "4" and the default onError. A "4"
                            // attempt with these codes gets no retry action.
                            if (verifyType == "2") {
                                response.exception?.title = verifyType
                                response.exception?.retryAction = {
                                    doAuthentication(trId, "4")
                                }
                            }
                        }
                        "101005" -> {
                            if (verifyType == "2") {
                                response.exception?.title = verifyType
                                response.exception?.retryAction = {
                                    doAuthentication(trId, "4")
                                }
                            }else {
                                // For any verify type other than "2", the retry only republishes
                                // the same exception on warningMessage.
                                response.exception?.retryAction = {
                                    warningMessage.value = response.exception
                                }
                            }
                        }
                        "101", "108", "101006", "200110" -> {
                            response.exception?.retryAction = {
                                warningMessage.value = response.exception
                            }
                        }
                        "200101", "200102", "201705" -> {
                            // These codes go out through infoMessage rather than warningMessage.
                            response.exception?.retryAction = {
                                infoMessage.value = response.exception
                            }
                        }
                    }
                }
            }else {
                // Success publishes true. No failure path in this method changes activated.
                activated.value = true
            }
            response.exception
        }
    }
    fun checkAuthentication(onError: (ex: Exception) -> ConnectionState) {
        // With no trId in authInfo nothing is launched and onError is not called.
        val trId = authInfo.value?.trId
        if (trId != null) {
            launchSafely(false, onError) {
                val clientStatus = AuthManager.getClientStatus()
                if (clientStatus.isSuccess) {
                    when(clientStatus.registrationResult?.authType) {
                        // Biometrics with passcode starts at verify type "2", which
                        // doAuthentication can fall back to "4" on certain codes. Passcode alone
                        // goes straight to "4".
                        AuthType.BIOMETRICS_AND_PASSCODE ->
                            doAuthentication(trId, "2", onError)
                        AuthType.PASSCODE ->
                            doAuthentication(trId, "4", onError)
                        // NONE and a failed status call both publish false. A null or any other
                        // auth type leaves activated unchanged.
                        AuthType.NONE ->
                            activated.value = false
                        else ->{}
                    }
                }else {
                    activated.value = false
                }
                // This block hands launchSafely no exception; the nested doAuthentication runs its
                // own launchSafely with the same onError.
                null
            }
        }
    }
    fun saveApproveHistory() {
        if (!SharedPrefs.isInitialized)
            // Precondition: saving fails with this exception before anything is read or written.
            throw InstantiationException("Uninitialized sharedPreferences please invoke init")

        var historyJson: String? = null
        // If the key is missing, historyJson stays null.
        if (SharedPrefs.sharedPreferences.contains("APPROVE_HISTORY"))
            historyJson =   SharedPrefs.sharedPreferences.getString("APPROVE_HISTORY", "null")
        val gson = Gson()

        val type = object: TypeToken<ArrayList<ApproveHistoryBean>>(){}.type
        val history: ArrayList<ApproveHistoryBean> =
            try {
                // Stored JSON that fails to parse is replaced by an empty list, which drops the
                // old history on this save.
                gson.fromJson(historyJson, type)
            }catch (ex: Exception) {
                ArrayList()
            }
        val auth =  ApproveHistoryBean(timeStamp = authInfo.value?.time, supportedApp = ApproveMessageUtil.findAppInfo(authInfo.value?.entryPoint))
        // Inserting at index 0 keeps the list newest first.
        history.add(0, auth)
        if (history.size > maxHistorySize)
            // Example: 30 stored entries plus the new one make 31, so i runs from 30 down to 30
            // and removes only the oldest entry, leaving 30. Removing from the end keeps every
            // lower index valid.
            for(i in history.size-1 downTo maxHistorySize)
                history.removeAt(i)

        val currentSavedHistory = gson.toJson(history)
        // Replaces the whole stored list under the same key that was read above.
        SharedPrefs.put("APPROVE_HISTORY", currentSavedHistory)
    }
}
