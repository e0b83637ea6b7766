package app.gateway;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.t_2;

import app.base.BaseSavedStateViewModel;

import navigation.NavigationRequest;

import org.jetbrains.annotations.NotNull;

public final class TextViewModel extends BaseSavedStateViewModel {

    public TextViewModel(@NotNull SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * Starts as an empty string, not null. loadData does no work.
     */
    @NotNull
    public final t_2<String> text = new t_2<>("");

    @Override
    public final NavigationRequest loadData() {
        return null;
    }

}
