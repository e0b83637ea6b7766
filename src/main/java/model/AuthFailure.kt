package model

import java.io.Serializable

/**
 * An error handed to the approve screen with the request (extra "INTENT_KEY_AUTH_EXCEPTION"):
 * its message, how it is shown ([callback]) and the reason given with it.
 */
class AuthFailure(
    override val message: String?,
    val callback: FailureType?,
    val reason: String?,
) : Exception(message), Serializable {

    /** How the failure is shown: as a dialog, or not at all. */
    sealed class FailureType : Serializable {
        object Dialog : FailureType()
        object Silent : FailureType()
    }
}
