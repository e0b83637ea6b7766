/*
 * Shared base that gives verification responses an action token and a next-action lookup.
 */
package jp.co.cyvatro.auth.api.valvivo.response

import auth.AuthCommand
import jp.co.cyvatro.auth.api.valvivo.base.ValviVoBaseResponse

open class ValviVoVerificationBaseResponse : ValviVoBaseResponse() {
    var actionToken: String? = null
    private var nextActions: List<String> = ArrayList()

    /**
     * Maps only the first entry to the AuthCommand whose value matches, and returns null if the
     * list is empty or nothing matches.
     */
    fun getNextAction(): AuthCommand? {
        nextActions.firstOrNull()?.let { String ->
            return AuthCommand.values().find { it.value == String }
        } ?: return null
    }
}
