/*
 * Holds the Android and iOS client configs and decides whether a given app version is below the
 * Android minimum version.
 */
package jp.co.cyvatro.auth.api.config.response

import jp.co.cyvatro.auth.api.config.bean.ClientConfig
import jp.co.cyvatro.auth.base.Storable

class AppConfigResponse(
    val android: ClientConfig?,
    val iOS: ClientConfig?
) : Storable {
    fun isOldVersion(versionString: String): Boolean {
        // Without an Android minimum version, no version counts as old.
        val minVersion = android?.minVersion ?: return false
        val myVersionArray = mutableListOf<String>()
        val vers1Array = versionString.split(".")
        // Each version is padded or cut to three parts, and missing or non-numeric parts become 0
        // below. So "2.1" against minimum "2.1.3" compares 2,1,0 with 2,1,3 and returns true.
        repeat(3) { myVersionArray.add(it.takeIf { it < vers1Array.size }?.let { vers1Array[it] } ?: "") }

        val minVersionArray = mutableListOf<String>()
        val vers2Array = minVersion.split(".")
        repeat(3) { minVersionArray.add(it.takeIf { it < vers2Array.size }?.let { vers2Array[it] } ?: "") }
        for (i in 0..2) {
            val index1 = myVersionArray[i].toIntOrNull() ?: 0
            val index2 = minVersionArray[i].toIntOrNull() ?: 0
            if (index1 < index2) {
                return true
            } else if (index2 < index1) {
                return false
            }
        }
        // All three parts equal, so the version is not old.
        return false
    }
}
