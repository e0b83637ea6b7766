/*
 * Response carrying the registered authenticator's id and type plus a nested bean, all defaulting
 * to null.
 */
package jp.co.cyvatro.auth.api.valvivo.response

import jp.co.cyvatro.auth.api.valvivo.base.ValviVoBaseResponse
import jp.co.cyvatro.auth.api.valvivo.bean.ValviVoResponseBean

class RegisterResponse : ValviVoBaseResponse() {
    var authenticatorId: String? = null
    var authenticatorType: String? = null
    var valviVo: ValviVoResponseBean? = null
}
