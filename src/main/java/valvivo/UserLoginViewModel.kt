package valvivo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.base.BaseSavedStateViewModel
import kotlinx.coroutines.Job

/**
 * ログイン画面 (UserLoginFragment): the typed user name and password, and what the password check
 * (verifyPassword) answers.
 */
class UserLoginViewModel(savedStateHandle: SavedStateHandle) : BaseSavedStateViewModel(savedStateHandle) {
    var username: String = ""
    var password: String = ""

    val isPasswordVisible = MutableLiveData<Boolean>()

    /** True once the bridge accepted the password; the screen then goes on to the mail step. */
    val loginSuccess = MutableLiveData<Boolean>()

    /** True when the bridge refused the password (422). */
    val loginError = MutableLiveData<Boolean>()

    /** The account's masked mail addresses from the bridge; empty sends the user to mail registration. */
    val emailList = ArrayList<String>()

    override fun getScope(): Job? = null
}
