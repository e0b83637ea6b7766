/*
 * Optional per-platform client settings, such as the minimum version, store URL and supported
 * apps, all defaulting to null.
 */
package jp.co.cyvatro.auth.api.config.bean

import jp.co.cyvatro.auth.base.Storable
import jp.co.cyvatro.auth.utils.ApproveMessageUtil

data class ClientConfig(
    val minVersion: String? = null,
    val hideAccountOpenButton: List<String>? = null,
    val storeURL: String? = null,
    val supportedApps: List<ApproveMessageUtil.AppInfoBean>? = null
) : Storable
