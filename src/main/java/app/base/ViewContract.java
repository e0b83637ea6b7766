/*
 * Screen contract: session, authentication and data-loading callbacks, plus binding and view
 * model.
 */
package app.base;

import org.jetbrains.annotations.NotNull;

public interface ViewContract extends BindingProvider {

    void onSessionReset();

    void onAuthStarted();

    void onAuthFailed();

    void onDataLoaded();

    @NotNull BaseSavedStateViewModel getViewModel();
}
