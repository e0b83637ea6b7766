package jp.co.cyvatro.auth.api.valvivo.request

import auth.ValviVoMethod
import jp.co.cyvatro.auth.api.valvivo.base.ValviVoBaseRequestParam
import jp.co.cyvatro.auth.api.valvivo.bean.ValviVoRequestBean

class DeregisterRequest : ValviVoBaseRequestParam() {
    var valvivo: ValviVoRequestBean? = null
    var actionToken: String = ""
    /**
     * Type defaults to VALVIVO; valvivo stays null unless the caller assigns it.
     */
    var authenticatorType: String = ValviVoMethod.VALVIVO.value
}
