package base

import android.app.Activity
import model.AuthFailure

/**
 * Runs when the error dialog of a failed request closes: a failure of the Dialog type leaves the
 * screen, as there is nothing left to approve.
 */
class LoginErrorCallback(
    private val type: AuthFailure.FailureType?,
    private val activity: Activity,
    private val failure: AuthFailure,
) : () -> Unit {
    override fun invoke() {
        if (type == AuthFailure.FailureType.Dialog) activity.finish()
    }
}
