package com.dalleria.oms.asm.api.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

/**
 * Fingerprint for the TEE authenticator: the biometric prompt unlocks the key chain's key. Its result
 * goes back to the stage that opened it (the TEE stages take "final_result" and run the key chain
 * again).
 */
public class ASMAccessOSFingerTeeDlgHelper extends ASMAccessOSFingerDlgHelper {

    public ASMAccessOSFingerTeeDlgHelper(ASMProcessorActivity activity, ASMDbHelper asmDbHelper, AuthDbHelper authDbHelper, Handler handler) {
        super(activity, asmDbHelper, authDbHelper, handler);
    }

    @Override
    public void openRegisterInputDialog(Activity activity, byte[] aaid, Bundle data, Bundle addInfo) {
        verify(activity, aaid, 0);
    }

    @Override
    public void openAuthenticateInputDialog(Activity activity, byte[] aaid, Bundle data, Bundle addInfo) {
        verify(activity, aaid, 0);
    }

    /** Stage 0: the handler takes the message at its current stage. */
    @Override
    protected void send(int stage, Bundle data) {
        if (stage != 0) {
            super.send(stage, data);
            return;
        }
        data.putBoolean("final_result", true);
        Message message = mHandler.obtainMessage(0);
        message.setData(data);
        mHandler.sendMessage(message);
    }
}
