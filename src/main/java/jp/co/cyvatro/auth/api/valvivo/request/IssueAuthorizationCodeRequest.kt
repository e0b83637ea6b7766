/*
 * Request parameter for the ISSUE command, carrying actionToken, tradePassword and an email index.
 */
package jp.co.cyvatro.auth.api.valvivo.request

import auth.AuthCommand
import jp.co.cyvatro.auth.api.valvivo.base.ValviVoBaseRequestParam

class IssueAuthorizationCodeRequest : ValviVoBaseRequestParam() {
    var action: String = AuthCommand.ISSUE.value
    var actionToken: String = ""
    var tradePassword: String = ""
    /**
     * Nullable, yet it defaults to 0 rather than null.
     */
    var emailAddressIndex: Int? = 0
}
