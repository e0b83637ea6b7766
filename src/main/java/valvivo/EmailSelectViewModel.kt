package valvivo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.base.BaseSavedStateViewModel
import app.core.launchSafely
import kotlinx.coroutines.Job
import model.EmailItem

/**
 * メールアドレス選択 (EmailSelectFragment): the addresses to pick from, the trade password, and the
 * request for the authorization code mail.
 */
class EmailSelectViewModel(savedStateHandle: SavedStateHandle) : BaseSavedStateViewModel(savedStateHandle) {
    val emailList = MutableLiveData<ArrayList<EmailItem>>()

    /** The trade password typed. */
    val passwordInput = MutableLiveData<String>()

    /** The address picked. */
    val confirmInput = MutableLiveData<String>()

    /** True once the bridge has mailed the code; the screen then goes on to the code input. */
    val viewState = MutableLiveData<Boolean>()

    /** Index of the picked address in the bridge's list, -1 when none is picked. */
    val selectedIndex: Int
        get() = emailList.value?.indexOfFirst { it.selected } ?: -1

    fun issueAuth() {
        launchSafely { issueAuthorization(this@EmailSelectViewModel) }
    }

    override fun getScope(): Job? = null
}
