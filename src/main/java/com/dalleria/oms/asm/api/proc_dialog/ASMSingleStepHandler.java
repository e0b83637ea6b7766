/*
 * Base for ASM requests answered at once. A subclass supplies the response JSON, and this
 * main-looper handler sends it to the FIDO client when message 1 arrives.
 */
package com.dalleria.oms.asm.api.proc_dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalleria.oms.asm.model.ASMDbHelper;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

/** An ASM request answered in one step (GetRegistrations, OpenSettings): message 1 hands the FIDO client {@link #response()}. */
public abstract class ASMSingleStepHandler extends Handler {
    protected final ASMProcessorActivity mActivity;
    protected final String mRequest;
    protected final ASMDbHelper mASMDbHelper;
    /**
     * Not set by the constructor; subclasses read whatever setContext stored.
     */
    protected Context mContext;

    protected ASMSingleStepHandler(ASMProcessorActivity activity, String request, ASMDbHelper asmDbHelper) {
        super(Looper.getMainLooper());
        mActivity = activity;
        mRequest = request;
        mASMDbHelper = asmDbHelper;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages other than 1 are ignored, so a stray message sends no response.
        if (msg.what != 1) return;
        Bundle bundle = new Bundle();
        bundle.putString("message", response());
        // Always sent with RESULT_OK; the outcome lives in the statusCode inside the message.
        mActivity.responseToFidoClient(bundle, Activity.RESULT_OK);
    }

    /** The ASM response's JSON. */
    protected abstract String response();
}
