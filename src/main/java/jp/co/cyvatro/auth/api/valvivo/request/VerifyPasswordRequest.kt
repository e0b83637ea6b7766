/*
 * Request parameter for the VERIFY_PASSWORD command; username and password start empty until the
 * caller sets them.
 */
package jp.co.cyvatro.auth.api.valvivo.request

import auth.AuthCommand
import jp.co.cyvatro.auth.api.valvivo.base.ValviVoBaseRequestParam

class VerifyPasswordRequest : ValviVoBaseRequestParam() {
    var action: String = AuthCommand.VERIFY_PASSWORD.value
    var username: String = ""
    var password: String = ""
}
