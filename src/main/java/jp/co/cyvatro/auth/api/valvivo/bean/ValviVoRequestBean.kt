/*
 * Carries an optional valvivoId for requests, which stays null when the caller omits it.
 */
package jp.co.cyvatro.auth.api.valvivo.bean

import jp.co.cyvatro.auth.base.Storable

data class ValviVoRequestBean(
    val valvivoId: String? = null
) : Storable
