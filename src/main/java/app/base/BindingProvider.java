/*
 * Exposes a screen's view binding, which is declared never null.
 */
package app.base;

import androidx.viewbinding.ViewBinding;

import org.jetbrains.annotations.NotNull;

public interface BindingProvider {

    @NotNull
    ViewBinding getBinding();
}
