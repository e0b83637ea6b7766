package approval

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.core.ConnectionState
import app.observer.ViewErrorException
import auth.NavigationAction
import model.ApproveUiState
import model.AuthFailure

/**
 * Approve screen: the request being approved ([state], also read as [uiState]), how the screen
 * was opened ([launchType], a NavigationAction ordinal, also read as [navigationAction]) and the
 * outcome of the FIDO authentication ([screenEvents]: true once approved).
 */
class ApprovalViewModel(savedStateHandle: SavedStateHandle) : ApproveHistoryViewModel(savedStateHandle) {
    @JvmField
    val state: MutableLiveData<ApproveUiState> = authInfo

    @JvmField
    val uiState: MutableLiveData<ApproveUiState> = authInfo

    @JvmField
    val launchType: MutableLiveData<Int> = MutableLiveData()

    @JvmField
    val navigationAction: MutableLiveData<Int> = launchType

    @JvmField
    val screenEvents: MutableLiveData<Boolean> = activated

    /** A request that cannot be approved sends the user back home. */
    @JvmField
    val resultEvents: MutableLiveData<ViewErrorException> = MutableLiveData()

    @JvmField
    var authException: AuthFailure? = null

    /** The app that asked for this approval when an SDK caller opened the screen; else null. */
    val externalRequest: String?
        get() = if (launchType.value == NavigationAction.NONE_FOR_SDK.ordinal) state.value?.entryPoint else null

    fun dispatch(event: ApprovalEvent) {
        when (event) {
            ApprovalEvent.Confirm ->
                if (state.value?.trId.isNullOrEmpty()) {
                    resultEvents.value = ViewErrorException(null, null, null, null, null, 31)
                } else {
                    checkAuthentication { ConnectionState.CONTINUING }
                }
        }
    }

    /** Records the approval in APPROVE_HISTORY. */
    fun onApproveCompleted() {
        saveApproveHistory()
    }
}
