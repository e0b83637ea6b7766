package app.account

import jp.co.cyvatro.auth.api.config.response.AppConfigResponse

/**
 * Values of the current session kept in memory: the loaded app config and the account data the
 * bridge answers give.
 */
object AccountConstants {
    @JvmField
    var appConfig: AppConfigResponse? = null
    @JvmField
    var accountId: String? = null
    @JvmField
    var username: String? = null
    @JvmField
    var branchAccount: String? = null
    @JvmField
    var actionToken: String? = null
    @JvmField
    var sessionId: String? = null

    /** The branch account whose registration may be removed from the settings (AuthSelectFragment). */
    const val DEREGISTRABLE_BRANCH = "999-0000001"
}
