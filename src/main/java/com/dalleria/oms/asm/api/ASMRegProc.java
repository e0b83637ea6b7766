/*
 * Base of the register flow, which runs as a Handler on the main looper. It keeps the raw request
 * JSON, the two databases and the calling activity for the stage code in subclasses. The parsed
 * request, the chosen authenticator, the response code and the current stage are filled in later.
 */
package com.dalleria.oms.asm.api;

import android.os.Handler;
import android.os.Looper;

import com.dalleria.oms.asm.command.RegisterRequest;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.asm.model.DeviceRecord;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

/** Base of the Register stage machine: the request, the databases and the chosen authenticator. */
public abstract class ASMRegProc extends Handler {
    protected ASMProcessorActivity mActivity;
    protected String mRequestJson;
    protected ASMDbHelper mASMDbHelper;
    protected AuthDbHelper mAuthDbHelper;
    protected RegisterRequest mASMRequest;
    protected DeviceRecord mSelectedAuthenticator;
    /**
     * The subclass stage logic sets these; both start at zero.
     */
    protected short mASMResponseCode;
    protected int mCurrentStage;

    public ASMRegProc(ASMProcessorActivity activity, String json, ASMDbHelper asmDbHelper, AuthDbHelper authDbHelper) {
        // The main looper runs every stage message, and the dialog helpers' replies, on the UI
        // thread.
        super(Looper.getMainLooper());
        mActivity = activity;
        mRequestJson = json;
        mASMDbHelper = asmDbHelper;
        mAuthDbHelper = authDbHelper;
    }

    /**
     * Returns null when the JSON does not parse, so callers must check for null before reading the
     * request.
     */
    protected RegisterRequest createRegisterRequest() {
        try {
            return RegisterRequest.fromJSON(mRequestJson);
        } catch (Exception e) {
            return null;
        }
    }
}
