/*
 * Approval history entry whose item type defaults to NORMAL while its timestamp and app info
 * default to null.
 */
package jp.co.cyvatro.auth.module.auth.model

import auth.ListItemType
import jp.co.cyvatro.auth.base.Storable
import jp.co.cyvatro.auth.utils.ApproveMessageUtil

data class ApproveHistoryBean(
    var itemType: ListItemType = ListItemType.NORMAL,
    val timeStamp: String? = null,
    val supportedApp: ApproveMessageUtil.AppInfoBean? = null
) : Storable
