package app.base;

import binding.BindingHolder;

import org.jetbrains.annotations.NotNull;

/**
 * Gives a screen's binding holder, which is declared non-null.
 */
public interface BindingProvider {

    @NotNull
    BindingHolder getBinding();
}
