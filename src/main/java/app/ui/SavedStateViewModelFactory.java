package app.ui;

import android.os.Bundle;

import app.base.DefaultArgs;

import org.jetbrains.annotations.Nullable;

public final class SavedStateViewModelFactory extends androidx.lifecycle.a_2 {
    @Nullable
    public final DefaultArgs defaultArgs;

    public SavedStateViewModelFactory(androidx.savedstate.c_2 owner, DefaultArgs defaultArgs, Bundle bundle, int i) {
        // Only owner reaches the superclass, with null as the second argument; the field stays
        // null.
        super(owner, null);
        this.defaultArgs = null;
    }

}
