package com.dalleria.touchen.onepass.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Receives the reply of the static push-ID registration and hands it to the app's push handler. */
public class PushCallbackHandler extends Handler {
    public PushCallbackHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        Handler target = OnePassManager.getPushHandler();
        if (target == null) {
            return;
        }
        Message out = target.obtainMessage(OnePassManager.getRegistrationPushCode());
        out.setData(msg.getData());
        target.sendMessage(out);
    }
}
