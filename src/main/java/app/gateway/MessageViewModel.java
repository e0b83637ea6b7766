package app.gateway;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.MutableLiveData;

import app.base.BaseSavedStateViewModel;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a licence's title and the name of its asset file. getScope does no work and returns no
 * job.
 */
public final class MessageViewModel extends BaseSavedStateViewModel {

    @NotNull
    public final MutableLiveData<String> title = new MutableLiveData<>();

    @NotNull
    public final MutableLiveData<String> fileName = new MutableLiveData<>();

    @Override
    public final Job getScope() {
        return null;
    }

    public MessageViewModel(@NotNull SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

}
