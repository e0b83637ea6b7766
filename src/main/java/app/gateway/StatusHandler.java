package app.gateway;

import auth.ActivationStatus;
import auth.AuthType;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Two-argument callback. ACTIVATED passes the auth type to status, and ERROR passes TRUE to
 * errorFlag. Any other status changes nothing.
 */
public final class StatusHandler extends Lambda implements Function2 {

    public final StatusViewModel viewModel;

    @Override
    public Object invoke(Object p1, Object p2) {
        // Unchecked casts: arguments of another type fail with ClassCastException.
        this.handle((ActivationStatus)p1, (AuthType)p2);
        return Unit.INSTANCE;
    }

    private final void handle(ActivationStatus status, AuthType type) {
        // A null status throws NullPointerException here.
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
        super(2);
        this.viewModel = viewModel;
    }
}
