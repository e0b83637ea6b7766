package com.dalleria.touchen.onepass.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the reply of a push-ID registration and hands it, under the registration-push code, to
 * {@link #target()}: for the static registration, the app's push handler.
 */
public class PushCallbackHandler extends Handler {
    public PushCallbackHandler() {
        super(Looper.getMainLooper());
    }

    /** The handler that takes the reply; null drops it. */
    protected Handler target() {
        return OnePassManager.getPushHandler();
    }

    @Override
    public void handleMessage(Message msg) {
        Handler target = target();
        if (target == null) {
            return;
        }
        Message out = target.obtainMessage(OnePassManager.getRegistrationPushCode());
        out.setData(msg.getData());
        target.sendMessage(out);
    }
}
