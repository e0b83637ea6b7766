package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.base.BaseSavedStateViewModel
import kotlinx.coroutines.Job

/**
 * Home screen state: the launch type (a NavigationAction ordinal) the screen was opened with.
 * The home fragment reacts to it as [authResult], opening the QR scanner for GOTO_SCAN_QR_CODE.
 */
class HomeViewModel(savedStateHandle: SavedStateHandle) : BaseSavedStateViewModel(savedStateHandle) {
    @JvmField
    val launchType: MutableLiveData<Int> = MutableLiveData()

    val authResult: LiveData<Int> get() = launchType

    override fun getScope(): Job? = null
}
