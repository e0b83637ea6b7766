/*
 * Holds the approval screen's state as public fields and LiveData flags, and starts its coroutine
 * work through launchSafely with no loading indicator. initClient and loadTransaction hand the
 * view model to ActivityStateChecker and TransactionMessageLoader, which write their results back
 * into these fields. getScope fetches the app config, sets one of updateRequired, loadFailed or
 * configLoaded to true, and then rewrites stored approval history from the old format into
 * ApproveHistoryBean entries.
 */
package app.approve

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import approval.ApproveHistoryViewModel
import auth.ApiResultCode
import auth.NavigationAction
import app.account.AccountConstants
import app.core.launchSafely
import app.prefs.SharedPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import config.AppConfigRepository
import jp.co.cyvatro.auth.module.auth.model.ApproveHistoryBean
import jp.co.cyvatro.auth.utils.ApproveMessageUtil
import kotlinx.coroutines.Job

class ApproveViewModel(savedStateHandle: SavedStateHandle) : ApproveHistoryViewModel(savedStateHandle) {
    @JvmField
    var trId: String? = null

    @JvmField
    var authId: String? = null

    @JvmField
    val configLoaded: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    @JvmField
    val updateRequired: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    @JvmField
    var storeUrl: String = ""

    @JvmField
    val exitDialogShowing: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    @JvmField
    val hasNoTransaction: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    @JvmField
    val loadFailed: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    @JvmField
    var approveState: NavigationAction = NavigationAction.NONE

    @JvmField
    var transactionMessage: String = ""

    @JvmField
    var exception: MutableLiveData<Exception?> = MutableLiveData<Exception?>()

    /** Initialises the FIDO client; hasNoTransaction tells the result. */
    fun initClient(activity: Activity) = launchSafely(showLoading = false) {
        ActivityStateChecker(activity, this@ApproveViewModel).check()
        // The block yields null; callers learn the outcome only from the fields the checker sets.
        null
    }

    /** Loads the message of the transaction [trId] into authInfo. */
    fun loadTransaction(trId: String) = launchSafely(showLoading = false) {
        TransactionMessageLoader(trId, this@ApproveViewModel).load()
        null
    }

    fun setApproveState(approveState: NavigationAction) {
        this.approveState = approveState
    }

    override fun getScope(): Job = launchSafely(showLoading = false) {
        val configResponse = AppConfigRepository.fetchAppConfig()
        val appConfig = configResponse.data
        // Stored before the status check, so the global config is replaced even on a failed
        // response, possibly with null.
        AccountConstants.appConfig = appConfig

        (if (configResponse.statusCode == ApiResultCode.SUCCESS_200.rawValue.toInt()) {
            // A null config fails this test, because the comparison with true is false, and falls
            // to the null branch. So only a non-null config that reports an old version leads to
            // updateRequired, with its store URL or an empty string if the URL is missing.
            if (appConfig?.isOldVersion("1.1.20") == true) {
                storeUrl = appConfig.android?.storeURL ?: ""
                updateRequired
            } else if (appConfig == null) {
                loadFailed
            } else {
                configLoaded
            }
        } else {
            // Only the chosen LiveData is set to true; the other two keep whatever values they
            // had.
            loadFailed
        }).value = true

        val serializedApproveHistory = SharedPrefs.getString("APPROVE_HISTORY")
        val approveHistory: List<Map<String, String>> =
            try {
                Gson().fromJson(
                    serializedApproveHistory,
                    object : TypeToken<List<Map<String, String>>>() {}.type,
                )
            } catch (e: Exception) {
                // If the stored JSON can't be parsed, the list is empty and the migration below is
                // skipped.
                emptyList()
            }
        // 旧形式 (entrypoint キーを持つ) の履歴を新形式に変換して保存し直す
        if (approveHistory.isNotEmpty() && approveHistory[0].containsKey("entrypoint")) {
            // The exception ends the coroutine before anything is removed, leaving the old history
            // in place.
            if (!SharedPrefs.isInitialized) {
                throw InstantiationException("Uninitialized sharedPreferences please invoke init")
            }
            // The old history is committed as removed before the converted list is written under
            // the same key.
            SharedPrefs.sharedPreferences.edit().remove("APPROVE_HISTORY").commit()
            // Each entry keeps only its timeStamp. Every item gets the supported app whose
            // entryPoint is "kabu-app", or defaultAppInfo when none matches or the list is null.
            val convertedList = approveHistory.mapTo(mutableListOf()) { item ->
                ApproveHistoryBean(
                    timeStamp = item["timeStamp"],
                    supportedApp = ApproveMessageUtil.supportedApps?.find { it.entryPoint == "kabu-app" }
                        ?: ApproveMessageUtil.defaultAppInfo,
                )
            }
            val jsonString = Gson().toJson(convertedList)
            SharedPrefs.putString("APPROVE_HISTORY", jsonString)
        }
        null
    }
}
