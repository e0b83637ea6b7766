package jp.co.cyvatro.auth.api.valvivo.bean

import jp.co.cyvatro.auth.base.Storable

/**
 * valvivoId stays null when not supplied, so callers must handle null.
 */
data class ValviVoResponseBean(
    val valvivoId: String? = null
) : Storable
