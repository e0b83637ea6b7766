package app.handlers

import androidx.lifecycle.Observer
import app.auth.ErrorMessages
import auth.ApiResultCode
import auth.ui.UserLoginFragment

/**
 * ログインエラー: when the bridge refuses the password, the login screen shows the wrong user
 * name or password message.
 */
class LoginErrorObserver(private val fragment: UserLoginFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) {
            fragment.showErrorDialog(ErrorMessages.INSTANCE.getErrorMessage(ApiResultCode.E_401.rawValue))
        }
    }
}
