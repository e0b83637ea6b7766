package app.base;

import androidx.lifecycle.y_2;

import app.observer.BaseViewModel;

import util.j_2;

import org.jetbrains.annotations.NotNull;

/**
 * Base for view models built around a saved-state handle, which is declared non-null.
 */
public abstract class BaseSavedStateViewModel extends BaseViewModel {

    public BaseSavedStateViewModel(@NotNull y_2 savedStateHandle) {
        super(savedStateHandle);
        j_2.e(savedStateHandle, "savedStateHandle");
    }
}
