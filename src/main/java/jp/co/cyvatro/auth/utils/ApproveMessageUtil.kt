/*
 * Looks up configured app information by entry point and falls back to a fixed default whose
 * fields are empty and whose icon list is null.
 */
package jp.co.cyvatro.auth.utils

import app.account.AccountConstants
import jp.co.cyvatro.auth.base.Storable

object ApproveMessageUtil {
    /**
     * Read once, when the object is first used, so later changes to appConfig are not seen; a null
     * config sends every lookup to the default.
     */
    val supportedApps: List<AppInfoBean>? = AccountConstants.appConfig?.android?.supportedApps
    val defaultAppInfo: AppInfoBean = AppInfoBean(
        entryPoint = "",
        appName = "",
        appIcon = null,
        packageName = "",
        deepLink = "",
        domainUrl = ""
        )

    /**
     * entryPointが一致するAppInfoBeanを取得する（無い場合はdefaultAppInfo）
     *
     * @param entryPoint : 検索するentryPoint
     * @return Bean
     */
    fun findAppInfo(entryPoint: String?): AppInfoBean {
        // If entry points repeat, the first match wins. A null argument matches nothing, because
        // each bean's entryPoint is non-null.
        return supportedApps?.firstOrNull {
            it.entryPoint == entryPoint
        } ?: defaultAppInfo
    }

    /**
     * supportedAppsのBean
     */
    data class AppInfoBean(
        val entryPoint: String,
        val appName: String,
        val appIcon: List<String>?,
        val packageName: String,
        val deepLink: String,
        val domainUrl: String
    ) : Storable
}
