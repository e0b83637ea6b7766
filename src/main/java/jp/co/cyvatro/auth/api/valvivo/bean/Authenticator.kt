package jp.co.cyvatro.auth.api.valvivo.bean

import auth.ValviVoMethod
import jp.co.cyvatro.auth.base.Storable

data class Authenticator(
    val id: String,
    val type: String
) : Storable {
    /**
     * Null when type matches no ValviVoMethod value; the first matching value wins.
     */
    val valviVoType: ValviVoMethod?
        get() = ValviVoMethod.values().firstOrNull {
            it.value == type
        }
}
