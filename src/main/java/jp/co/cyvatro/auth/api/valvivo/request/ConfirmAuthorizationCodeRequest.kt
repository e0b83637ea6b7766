/*
 * Request parameter for the CONFIRM command; callers fill actionToken and authorizationCode, both
 * of which start empty.
 */
package jp.co.cyvatro.auth.api.valvivo.request

import auth.AuthCommand
import jp.co.cyvatro.auth.api.valvivo.base.ValviVoBaseRequestParam

class ConfirmAuthorizationCodeRequest : ValviVoBaseRequestParam() {
    var action: String = AuthCommand.CONFIRM.value
    var actionToken: String = ""
    var authorizationCode: String = ""
}
