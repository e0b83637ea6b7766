package jp.co.cyvatro.auth.api.valvivo.request

import auth.ValviVoMethod
import jp.co.cyvatro.auth.api.valvivo.base.ValviVoBaseRequestParam
import jp.co.cyvatro.auth.api.valvivo.bean.ValviVoRequestBean

/**
 * Fields match DeregisterRequest exactly; type defaults to VALVIVO, and valvivo starts null.
 */
class RegisterRequest : ValviVoBaseRequestParam() {
    var valvivo: ValviVoRequestBean? = null
    var actionToken: String = ""
    var authenticatorType: String = ValviVoMethod.VALVIVO.value
}
