/*
 * Fetches the transaction message for a trId and publishes it as an ApproveUiState, and checks the
 * format of a typed code. submitCode reads "e" and "time" from the JSON message into entryPoint
 * and time. On failure it instead attaches a retry action to the exception that sets authSuccess
 * to true.
 */
package approval

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.auth.AuthManager
import app.base.BaseSavedStateViewModel
import app.core.launchSafely
import kotlinx.coroutines.Job
import model.ApproveUiState
import org.json.JSONObject

class AuthCodeViewModel(savedStateHandle: SavedStateHandle): BaseSavedStateViewModel(savedStateHandle) {
    val authSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val authState  :MutableLiveData<ApproveUiState> = MutableLiveData()

    /** The registration wizard's code input (AuthCodeInputFragment): the code typed, and true once the bridge accepted it. */
    val authCode: MutableLiveData<String> = MutableLiveData()
    val confirmed: MutableLiveData<Boolean> = MutableLiveData()

    override fun getScope(): Job? = null

    fun submitCode(trId: String) {
        launchSafely(false) {
            val response = AuthManager.getTrMessage(trId)
            if (response.isSuccess) {
                ApproveUiState().also { uiState ->
                    response.fidoTransactionMessage?.transactionMessage?.let {
                        try {
                            // Invalid JSON or a missing key is swallowed, and the state is still
                            // published. If "e" is present but "time" is missing, entryPoint is
                            // set and time is not.
                            val trMessage = JSONObject(it)
                            uiState.entryPoint = trMessage.getString("e")
                            uiState.time = trMessage.getString("time")
                        }catch (exception: Exception) { }
                    }

                    // Inside this branch isSuccess is always true.
                    uiState.success = response.isSuccess
                    uiState.trId = trId
                    authState.value = uiState
                }
            }else {
                response.exception?.retryAction = {
                    authSuccess.value = true
                }
            }
            // The exception is handed to launchSafely, with a retry action attached on failure.
            response.exception
        }
    }
    /**
     * Both checks must pass: str parses as a Double and has 12 to 20 characters. "123456789012"
     * passes, "12345" fails on length, and a 12-character string with a letter fails parsing.
     */
    fun isValidNumber(str: String): Boolean {
        return try {
            str.toDouble()
            true
        } catch (e: Exception) {
            false
        }
        && str.length in 12..20
    }
}
