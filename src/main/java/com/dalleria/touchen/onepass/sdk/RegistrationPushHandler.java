package com.dalleria.touchen.onepass.sdk;

import android.os.Handler;

/** Receives the reply of a manager's push-ID registration and hands it to that manager's handler. */
public class RegistrationPushHandler extends PushCallbackHandler {
    private final OnePassManager manager;

    public RegistrationPushHandler(OnePassManager manager) {
        this.manager = manager;
    }

    @Override
    protected Handler target() {
        return OnePassManager.getManagerResponseHandler(manager);
    }
}
