package com.priretec.fido.sw.asm.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.auth.storage.AuthDbHelper;

/**
 * The bridge to authenticators whose user verification is not the ASM's own (an outside SDK's). The app
 * bundles no such SDK: getInstance gives none, and the stage handlers answer error 1.
 */
public class ASMAccessDlgSDKHelper {

    /** The helper of the outside authenticator of this AAID, or null when no SDK provides it. */
    public static ASMAccessDlgSDKHelper getInstance(Activity activity, ASMDbHelper asmDbHelper, AuthDbHelper authDbHelper,
                                                    Handler handler, String aaid, ASMProcessorActivity processor) {
        return null;
    }

    public boolean isEnrollment(Bundle addInfo) {
        return false;
    }

    public void resetEnrollment(Bundle data, Bundle addInfo) {
    }

    public void openSetupDlg(Bundle data, Bundle addInfo) {
    }

    public void openRegDlg(Bundle data, int nextStage, Bundle addInfo) {
    }

    public void openAuthDlg(Bundle data, int nextStage, Bundle addInfo) {
    }
}
