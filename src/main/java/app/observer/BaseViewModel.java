/*
 * Base for view models that publish loading state, messages and events through LiveData fields for
 * the UI to observe. Subclasses post values to these fields and supply getScope; each field starts
 * with no value, so observers get nothing until one is set.
 */
package app.observer;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import auth.request.ValviVoGatewayException;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseViewModel extends ViewModel {

    @NotNull
    public final MutableLiveData<Boolean> isLoading;

    /**
     * errorMessage, warningMessage and infoMessage each carry a ViewErrorException; DialogObserver
     * kind 0 shows an observed one as an error dialog.
     */
    @NotNull
    public final MutableLiveData<ViewErrorException> errorMessage;

    @NotNull
    public final MutableLiveData<ViewErrorException> warningMessage;

    @NotNull
    public final MutableLiveData<ViewErrorException> infoMessage;

    @NotNull
    public final MutableLiveData<ValviVoGatewayException> navigationEvent;

    @NotNull
    public final MutableLiveData<MaintenanceException> uiEvent;

    /**
     * actionEvent carries a NavigationLink; DialogObserver's non-zero kind opens an observed
     * link's page in the browser.
     */
    @NotNull
    public final MutableLiveData<NavigationLink> actionEvent;

    public BaseViewModel(@NotNull SavedStateHandle savedStateHandle) {
        this.isLoading = new MutableLiveData<>();
        this.errorMessage = new MutableLiveData<>();
        this.warningMessage = new MutableLiveData<>();
        this.infoMessage = new MutableLiveData<>();
        this.navigationEvent = new MutableLiveData<>();
        this.uiEvent = new MutableLiveData<>();
        this.actionEvent = new MutableLiveData<>();
    }

    /**
     * Subclasses return their coroutine Job here, or null when they have none.
     */
    @Nullable
    public abstract Job getScope();
}
