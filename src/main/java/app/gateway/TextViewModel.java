/*
 * Saved-state view model exposing a single observable text value for a screen, with no other
 * state.
 */
package app.gateway;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.MutableLiveData;

import app.base.BaseSavedStateViewModel;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;

public final class TextViewModel extends BaseSavedStateViewModel {

    /**
     * The handle goes only to the base class; text is not kept in it here.
     */
    public TextViewModel(@NotNull SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * Starts as an empty string, not null. getScope does no work.
     */
    @NotNull
    public final MutableLiveData<String> text = new MutableLiveData<>("");

    @Override
    public final Job getScope() {
        return null;
    }

}
