/*
 * Initialises the FIDO client for an activity and reports the result to the view model: a failure
 * is tracked, its message is stored (empty if null) and hasNoTransaction is set false, while
 * success sets it true.
 */
package app.approve

import android.app.Activity
import app.auth.AuthManager
import app.settings.TrackingEvent

internal class ActivityStateChecker(
    private val activity: Activity,
    private val viewModel: ApproveViewModel,
) {
    suspend fun check() {
        val memberFingerprintResponse = AuthManager.initClient(activity)
        memberFingerprintResponse.exception?.let {
            TrackingEvent.fidoSdkFailure.track()
            viewModel.transactionMessage = it.message ?: ""
            viewModel.hasNoTransaction.value = false
        } ?: run {
            viewModel.hasNoTransaction.value = true
        }
    }
}
