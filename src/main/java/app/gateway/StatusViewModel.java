/*
 * Holds the activation state that StatusHandler writes: status starts at AuthType.NONE and
 * errorFlag at false, so observers see defined values before any result arrives; getScope starts
 * no job.
 */
package app.gateway;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.MutableLiveData;

import auth.AuthType;

import app.base.ActivationViewModel;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;

public final class StatusViewModel extends ActivationViewModel {

    public StatusViewModel(@NotNull SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    @NotNull
    public final MutableLiveData<AuthType> status = new MutableLiveData<>(AuthType.NONE);

    @NotNull
    public final MutableLiveData<Boolean> errorFlag = new MutableLiveData<>(Boolean.FALSE);

    @Override
    public final Job getScope() {
        return null;
    }

}
