package com.dalleria.oms.asm.api.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.auth.protocol.UserVerificationHelper;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

/**
 * User verification for the ASM's own authenticators. Each dialog answers the stage handler with a
 * message whose what is the stage that takes the result and whose data holds "uvtoken" (the
 * authenticator's user-verification token) or "usercancel" / "verifyfail" / "internalerror".
 */
public abstract class ASMAccessDlgHelper {
    /** Stages of the Register handler that take the result of the setup and register dialogs. */
    public static final int STAGE_REG_SETUP_RESULT = 3;
    public static final int STAGE_REG_INPUT_RESULT = 5;
    /** Stage of the Authenticate handler that takes the result of the authenticate dialog. */
    public static final int STAGE_AUTH_INPUT_RESULT = 4;

    protected final ASMProcessorActivity mActivity;
    protected final ASMDbHelper mASMDbHelper;
    protected final AuthDbHelper mAuthDbHelper;
    protected final Handler mHandler;

    protected ASMAccessDlgHelper(ASMProcessorActivity activity, ASMDbHelper asmDbHelper, AuthDbHelper authDbHelper, Handler handler) {
        mActivity = activity;
        mASMDbHelper = asmDbHelper;
        mAuthDbHelper = authDbHelper;
        mHandler = handler;
    }

    /** Whether the authenticator of this AAID is one of the ASM's own (verified by these dialogs). */
    public static boolean isPreDlgHelper(String aaid) {
        return aaid != null && !aaid.isEmpty();
    }

    /** Whether the verification method can be used on this device now (PIN and silent: always). */
    public boolean isEvaluate(Context context, Bundle addInfo) {
        return true;
    }

    /** Whether the user has enrolled (set the PIN, enrolled a fingerprint). */
    public abstract boolean isEnrollment(Context context, Bundle addInfo);

    /** Forgets the enrollment; the next registration sets it up again (nothing to forget by default). */
    public void resetEnrollment(Context context, String aaid, boolean notify, Bundle addInfo) {
    }

    public void openSetupDialog(Activity activity, byte[] aaid, Bundle data, Bundle addInfo) {
        verify(activity, aaid, STAGE_REG_SETUP_RESULT);
    }

    public void openRegisterInputDialog(Activity activity, byte[] aaid, Bundle data, Bundle addInfo) {
        verify(activity, aaid, STAGE_REG_INPUT_RESULT);
    }

    public void openAuthenticateInputDialog(Activity activity, byte[] aaid, Bundle data, Bundle addInfo) {
        verify(activity, aaid, STAGE_AUTH_INPUT_RESULT);
    }

    /** Verifies the user for this authenticator and answers the stage (the setup stage sets the verification up first). */
    protected abstract void verify(Activity activity, byte[] aaid, int stage);

    /** Hands the user verified for this authenticator to the stage: a fresh token. */
    protected void sendVerified(Context context, byte[] aaid, int stage) {
        byte[] token = UserVerificationHelper.issueUVToken(context, aaid);
        Bundle data = new Bundle();
        if (token == null) {
            data.putBoolean("internalerror", true);
        } else {
            data.putByteArray("uvtoken", token);
        }
        send(stage, data);
    }

    protected void sendFlag(int stage, String flag) {
        Bundle data = new Bundle();
        data.putBoolean(flag, true);
        send(stage, data);
    }

    protected void send(int stage, Bundle data) {
        Message message = mHandler.obtainMessage(stage);
        message.setData(data);
        mHandler.sendMessage(message);
    }
}
