package app.gateway;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.t_2;

import auth.AuthType;

import app.base.ActivationViewModel;

import navigation.NavigationRequest;

import org.jetbrains.annotations.NotNull;

public final class StatusViewModel extends ActivationViewModel {

    public StatusViewModel(@NotNull SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * These start at NONE and FALSE. StatusHandler changes them only for ACTIVATED or ERROR.
     */
    @NotNull
    public final t_2<AuthType> status = new t_2<>(AuthType.NONE);

    @NotNull
    public final t_2<Boolean> errorFlag = new t_2<>(Boolean.FALSE);

    @Override
    public final NavigationRequest loadData() {
        return null;
    }

}
