package com.dalleria.touchen.onepass.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Receives the reply of a manager's push-ID registration and hands it to that manager's handler. */
public class RegistrationPushHandler extends Handler {
    private final OnePassManager manager;

    public RegistrationPushHandler(OnePassManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        Handler target = OnePassManager.getManagerResponseHandler(manager);
        if (target == null) {
            return;
        }
        Message out = target.obtainMessage(OnePassManager.getRegistrationPushCode());
        out.setData(msg.getData());
        target.sendMessage(out);
    }
}
