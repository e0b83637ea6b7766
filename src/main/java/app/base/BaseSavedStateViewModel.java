/*
 * Abstract base for view models built with a SavedStateHandle; the handle goes to BaseViewModel
 * before the null check runs.
 */
package app.base;

import androidx.lifecycle.SavedStateHandle;

import app.observer.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class BaseSavedStateViewModel extends BaseViewModel {

    public BaseSavedStateViewModel(@NotNull SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
    }
}
