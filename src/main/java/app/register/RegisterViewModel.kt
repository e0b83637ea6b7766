package app.register

import androidx.lifecycle.SavedStateHandle
import app.base.BaseSavedStateViewModel
import kotlinx.coroutines.Job

/**
 * View model of RegisterActivity: the wizard's fragments keep their own; the activity only needs
 * the base events (loading, errors, links).
 */
class RegisterViewModel(savedStateHandle: SavedStateHandle) : BaseSavedStateViewModel(savedStateHandle) {
    override fun getScope(): Job? = null
}
