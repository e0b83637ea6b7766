/*
 * Verifies the user through the system biometric prompt. Each prompt text is taken from
 * OMSFingerPrintManager when set, or else from a string resource. Success is reported to the stage
 * as a fresh user-verification token, while cancel and errors are reported as flags.
 */
package com.dalleria.oms.asm.api.dialog;

import android.app.Activity;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;

import com.dalleria.oms.OMSFingerPrintManager;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.dalleria.oms.auth.utility.ExecutorHelper;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import jp.co.cyvatro.sbiauth.R;

/** Fingerprint through the system's biometric prompt (texts from OMSFingerPrintManager). */
public class ASMAccessOSFingerDlgHelper extends ASMAccessDlgHelper {

    public ASMAccessOSFingerDlgHelper(ASMProcessorActivity activity, ASMDbHelper asmDbHelper, AuthDbHelper authDbHelper, Handler handler) {
        super(activity, asmDbHelper, authDbHelper, handler);
    }

    /** Whether a biometric is enrolled and usable. */
    @Override
    public boolean isEvaluate(Context context, Bundle addInfo) {
        // getSystemService may return null. canAuthenticate() returns BIOMETRIC_SUCCESS only when
        // usable hardware and at least one enrolled biometric exist.
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** Enrollment is the system's: the enrolled biometrics. */
    @Override
    public boolean isEnrollment(Context context, Bundle addInfo) {
        // The same check as isEvaluate: the system, not the ASM, owns the enrollment, so there is
        // nothing to set up.
        return isEvaluate(context, addInfo);
    }

    @Override
    protected void verify(final Activity activity, final byte[] aaid, final int stage) {
        // The callbacks use the application context, which stays valid after the activity that
        // showed the prompt has finished.
        final Context context = activity.getApplicationContext();
        String cancel = text(context, OMSFingerPrintManager.GetBiometricCancel(), R.string.op_biomtrx_prpt_cancel);
        // The negative button is the only way to dismiss the prompt that reports usercancel
        // through its listener; other dismissals come through onAuthenticationError.
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(text(context, OMSFingerPrintManager.GetBiometricTitle(), R.string.op_biomtrx_prpt_title))
                .setSubtitle(text(context, OMSFingerPrintManager.GetBiometricSubTitle(), R.string.op_biomtrx_prpt_sub_title))
                .setDescription(text(context, OMSFingerPrintManager.GetBiometricDescription(), R.string.op_biomtrx_prpt_description))
                .setNegativeButton(cancel, ExecutorHelper.mainExecutor(context), (dialog, which) -> sendFlag(stage, "usercancel"))
                .build();
        // A finger that does not match does not end the prompt; only success or an error answers
        // the stage. Both run on the main executor.
        prompt.authenticate(new CancellationSignal(), ExecutorHelper.mainExecutor(context), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // Sends "uvtoken", or "internalerror" when no token can be issued.
                sendVerified(context, aaid, stage);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel by the user or by the system counts as usercancel. Any other error
                // code, for example a lockout or timeout, counts as verifyfail.
                sendFlag(stage, errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED ? "usercancel" : "verifyfail");
            }
        });
    }

    /**
     * Only a text that is null falls back to the resource; an empty text is shown as empty.
     */
    private static String text(Context context, String set, int fallback) {
        return set != null ? set : context.getString(fallback);
    }
}
