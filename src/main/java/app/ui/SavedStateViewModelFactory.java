/*
 * View model factory that creates each requested model reflectively through a public constructor
 * taking only a SavedStateHandle, the handle coming from the superclass for the owner's
 * saved-state registry.
 */
package app.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

import org.jetbrains.annotations.Nullable;

public final class SavedStateViewModelFactory extends AbstractSavedStateViewModelFactory {

    public SavedStateViewModelFactory(SavedStateRegistryOwner owner, @Nullable Bundle defaultArgs) {
        // Owner and default arguments reach the superclass.
        super(owner, defaultArgs);
    }

    public SavedStateViewModelFactory(SavedStateRegistryOwner owner) {
        // Null means the handle gets no default arguments.
        this(owner, null);
    }

    /** The view model of the asked class, made with the handle of its saved state. */
    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
        try {
            // getConstructor sees only public constructors, so a model without a public
            // SavedStateHandle-only constructor fails here.
            return modelClass.getConstructor(SavedStateHandle.class).newInstance(handle);
        } catch (ReflectiveOperationException e) {
            // Also wraps exceptions thrown by the constructor, since InvocationTargetException is
            // a ReflectiveOperationException.
            throw new IllegalArgumentException("Cannot create " + modelClass.getName(), e);
        }
    }
}
