/*
 * Kotlin two-argument callback that turns an activation result into StatusViewModel updates:
 * ACTIVATED stores the auth type in status, and ERROR raises errorFlag.
 */
package app.gateway;

import auth.ActivationStatus;
import auth.AuthType;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class StatusHandler extends Lambda<Unit> implements Function2<ActivationStatus, AuthType, Unit> {

    public final StatusViewModel viewModel;

    @Override
    public Unit invoke(ActivationStatus p1, AuthType p2) {
        this.handle(p1, p2);
        return Unit.INSTANCE;
    }

    private final void handle(ActivationStatus status, AuthType type) {
        // Any other status leaves both LiveData values unchanged.
        switch(status) {
            case ACTIVATED:
                this.viewModel.status.setValue(type);
                break;
            case ERROR:
                this.viewModel.errorFlag.setValue(Boolean.TRUE);
                break;
        }

    }

    public StatusHandler(StatusViewModel viewModel) {
        // Arity 2 for the Kotlin Lambda base, matching invoke's two parameters.
        super(2);
        this.viewModel = viewModel;
    }
}
