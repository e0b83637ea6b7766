/*
 * Verifies nothing: each dialog immediately sends the stage a fresh token. Enrollment and
 * availability are always true, so no setup step is ever needed.
 */
package com.dalleria.oms.asm.api.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

/** Silent authenticator: no user interaction; each dialog answers at once with a fresh token. */
public class ASMAccessSilentDlgHelper extends ASMAccessDlgHelper {

    public ASMAccessSilentDlgHelper(ASMProcessorActivity activity, ASMDbHelper asmDbHelper, AuthDbHelper authDbHelper, Handler handler) {
        super(activity, asmDbHelper, authDbHelper, handler);
    }

    @Override
    public boolean isEnrollment(Context context, Bundle addInfo) {
        // There is nothing to enroll, so registration never needs a setup dialog.
        return true;
    }

    @Override
    protected void verify(Activity activity, byte[] aaid, int stage) {
        // Answers the stage at once with "uvtoken", or with "internalerror" if no token can be
        // issued.
        sendVerified(activity.getApplicationContext(), aaid, stage);
    }
}
