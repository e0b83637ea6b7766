/*
 * Response carrying an optional maintenance URL, null when absent.
 */
package jp.co.cyvatro.auth.api.config.response

import jp.co.cyvatro.auth.base.Storable

data class MaintenanceUrlResponse(
    val url: String? = null
) : Storable
