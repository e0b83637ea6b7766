package valvivo

import androidx.lifecycle.SavedStateHandle
import app.base.BaseSavedStateViewModel
import kotlinx.coroutines.Job

/**
 * メールアドレス未登録 (EmailRegisterFragment): the screen only links out to the mail registration page.
 */
class EmailRegisterViewModel(savedStateHandle: SavedStateHandle) : BaseSavedStateViewModel(savedStateHandle) {
    override fun getScope(): Job? = null
}
