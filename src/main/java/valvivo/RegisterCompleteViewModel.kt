package valvivo

import androidx.lifecycle.SavedStateHandle
import app.base.BaseSavedStateViewModel
import kotlinx.coroutines.Job

/**
 * 登録完了 / 登録解除完了 (RegisterCompleteFragment, DeregisterCompleteFragment): nothing to load.
 */
class RegisterCompleteViewModel(savedStateHandle: SavedStateHandle) : BaseSavedStateViewModel(savedStateHandle) {
    override fun getScope(): Job? = null
}
