package model

import java.io.Serializable

/**
 * One login request to approve, as the transaction message gives it: its transaction ID, the
 * entry point (the app that asked) and time from the message, whether the message was read, and
 * the error text when it was not.
 */
class ApproveUiState : Serializable {
    @JvmField
    var trId: String = ""

    @JvmField
    var entryPoint: String? = null

    @JvmField
    var time: String? = null

    @JvmField
    var success: Boolean = false

    @JvmField
    var message: String = ""
}
