package valvivo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.account.AccountConstants
import app.base.BaseSavedStateViewModel
import kotlinx.coroutines.Job

/**
 * 認証設定ガイド (AuthRegisterFragment).
 */
class AuthRegisterViewModel(savedStateHandle: SavedStateHandle) : BaseSavedStateViewModel(savedStateHandle) {
    /**
     * True hides the account-opening guide: the app config lists this app version in
     * hideAccountOpenButton.
     */
    val resultEvent = MutableLiveData(
        AccountConstants.appConfig?.android?.hideAccountOpenButton?.contains("1.1.20") == true
    )

    override fun getScope(): Job? = null
}
