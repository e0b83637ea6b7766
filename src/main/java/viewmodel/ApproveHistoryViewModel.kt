package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.base.BaseSavedStateViewModel
import app.prefs.SharedPrefs
import auth.ApproveSource
import auth.ListItemType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import jp.co.cyvatro.auth.module.auth.model.ApproveHistoryBean
import kotlinx.coroutines.Job

/**
 * Approval history screen state: where it was opened from ([historyPageType], an ApproveSource
 * ordinal), the app to return to ([historyApp]) and the rows read from APPROVE_HISTORY
 * ([viewState]), which holds the newest approval first.
 */
class ApproveHistoryViewModel(savedStateHandle: SavedStateHandle) : BaseSavedStateViewModel(savedStateHandle) {
    @JvmField
    var historyPageType: Int = ApproveSource.FROM_HOME.ordinal

    @JvmField
    val historyApp: MutableLiveData<String?> = MutableLiveData()

    @JvmField
    val viewState: MutableLiveData<ArrayList<ApproveHistoryBean>> = MutableLiveData()

    /**
     * Publishes the rows. From the approve screen the approval just made stands alone on top;
     * the section title then heads the earlier ones. The last row of each group has no divider.
     */
    override fun getScope(): Job? {
        val history: ArrayList<ApproveHistoryBean> = try {
            Gson().fromJson(
                SharedPrefs.getString("APPROVE_HISTORY"),
                object : TypeToken<ArrayList<ApproveHistoryBean>>() {}.type
            ) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
        val rows = ArrayList<ApproveHistoryBean>()
        if (historyPageType == ApproveSource.FROM_APPROVE.ordinal && history.isNotEmpty()) {
            rows.add(history.removeAt(0).apply { itemType = ListItemType.LASTED_ITEM })
        }
        rows.add(ApproveHistoryBean(itemType = ListItemType.SMALL_TITLE))
        history.forEachIndexed { index, item ->
            item.itemType = if (index == history.lastIndex) ListItemType.LASTED_ITEM else ListItemType.NORMAL
            rows.add(item)
        }
        viewState.value = rows
        return null
    }
}
