package app.gateway;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.t_2;

import app.base.BaseSavedStateViewModel;

import navigation.NavigationRequest;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a message and an error string. loadData does no work and returns no navigation request.
 */
public final class MessageViewModel extends BaseSavedStateViewModel {

    @NotNull
    public final t_2<String> message = new t_2<>();

    @NotNull
    public final t_2<String> error = new t_2<>();

    @Override
    public final NavigationRequest loadData() {
        return null;
    }

    public MessageViewModel(@NotNull SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

}
