/*
 * Runs an ASM Deregister request in two stages on the main looper. Stage 1 opens transactions on
 * both databases, asks the authenticator to delete the key and, on success, removes the local
 * registration. Stage 2 marks the transactions successful when the status is 0, ends them and
 * returns the status to the FIDO client. setActivity must be called before startStage, because
 * handleMessage reads the weak reference first. startStage runs stage 1 at once; stage 2 is always
 * a posted message.
 */
package com.dalleria.oms.asm.api.proc_dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalleria.oms.asm.command.ASMRequest;
import com.dalleria.oms.asm.command.ASMResponse;
import com.dalleria.oms.asm.context.AdditionalInfoContext;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.asm.model.DeviceRecord;
import com.dalleria.oms.asm.utility.ASMUtility;
import com.dalleria.oms.asm.utility.Base64URLHelper;
import com.dalleria.oms.auth.message.DeregisterCmd;
import com.dalleria.oms.auth.message.DeregisterResponse2;
import com.dalleria.oms.auth.protocol.Controller;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.google.gson.Gson;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import java.lang.ref.WeakReference;

/**
 * Deregister: has the authenticator delete the key (its KHAccessToken must match) and removes the
 * registration from the ASM database.
 */
public class ASMDeregisterHandler extends Handler {
    public static final int Stage01_Start = 1;
    public static final int Stage02_ReturnResponse = 2;

    private ASMProcessorActivity mActivity;
    private final String mRequest;
    private final ASMDbHelper mASMDbHelper;
    private final AuthDbHelper mAuthDbHelper;
    /**
     * Weak so a queued stage does not keep a closed activity alive; a cleared or finishing
     * activity turns stage 1 into a failure.
     */
    private WeakReference<Activity> activityWeakReference;
    private AdditionalInfoContext mAdditionalInfo;
    /**
     * Last stage handled; 0 before startStage.
     */
    private int mCurrentStage;
    /**
     * 0 for success, 1 for any failure; stage 2 reads it.
     */
    private short mStatusCode;

    /** The Deregister request: the authenticator index and args {appID, keyID}. */
    static class DeregisterRequest extends ASMRequest {
        Args args;

        static class Args {
            String appID;
            String keyID;
        }
    }

    public ASMDeregisterHandler(ASMProcessorActivity activity, String request, ASMDbHelper asmDbHelper, AuthDbHelper authDbHelper) {
        super(Looper.getMainLooper());
        mActivity = activity;
        mRequest = request;
        mASMDbHelper = asmDbHelper;
        mAuthDbHelper = authDbHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityWeakReference.get();
        // Stage 2 is exempt so the open transactions are always ended and the client always gets
        // an answer.
        if (msg.what != Stage02_ReturnResponse && (activity == null || activity.isFinishing())) {
            mStatusCode = 1;
            // Transactions begin here too so that stage 2's endTransaction calls have matching
            // begins.
            mAuthDbHelper.beginTransaction();
            mASMDbHelper.beginTransaction();
            sendEmptyMessage(Stage02_ReturnResponse);
            return;
        }
        if (msg.what == Stage01_Start) {
            mCurrentStage = Stage01_Start;
            mAuthDbHelper.beginTransaction();
            mASMDbHelper.beginTransaction();
            mStatusCode = deregister(activity);
            sendEmptyMessage(Stage02_ReturnResponse);
        } else if (msg.what == Stage02_ReturnResponse) {
            mCurrentStage = Stage02_ReturnResponse;
            // Both databases are marked successful together, and only for status 0.
            if (mStatusCode == 0) {
                mAuthDbHelper.setTransactionSuccessful();
                mASMDbHelper.setTransactionSuccessful();
            }
            mAuthDbHelper.endTransaction();
            mASMDbHelper.endTransaction();
            ASMResponse response = new ASMResponse();
            response.setStatus(mStatusCode);
            Bundle bundle = new Bundle();
            bundle.putString("message", response.toJson());
            // Sent with RESULT_OK whatever the status; failure shows only in statusCode inside the
            // message.
            mActivity.responseToFidoClient(bundle, Activity.RESULT_OK);
        }
    }

    private short deregister(Activity activity) {
        DeregisterRequest request;
        try {
            request = new Gson().fromJson(mRequest, DeregisterRequest.class);
        } catch (Exception e) {
            return 1;
        }
        // Missing JSON, an absent appID or an absent authenticator index give status 1 before
        // anything reaches the authenticator.
        if (request == null || request.args == null || request.args.appID == null || request.getAuthenticatorIndex() == null) return 1;
        DeviceRecord authenticator = mASMDbHelper.getAuthenticator(request.getAuthenticatorIndex());
        if (authenticator == null) return 1;
        try {
            DeregisterCmd cmd = new DeregisterCmd();
            // Only the low 8 bits of the index are sent, so index 300 would go out as 44.
            cmd.setAuthenticatorIndex((byte) request.getAuthenticatorIndex().shortValue());
            cmd.setAppId(request.args.appID.getBytes());
            cmd.setKeyId(Base64URLHelper.decode(request.args.keyID));
            // The token is derived from the app ID, this authenticator's stored ASM token, the
            // persona ID and the caller ID, so the same inputs as at registration are needed for
            // the authenticator to accept.
            cmd.setKhAccessToken(ASMUtility.generateKHAccessToken(request.args.appID.getBytes(),
                    mASMDbHelper.getASMToken(authenticator.getAaid()), ASMUtility.getPersonaId(), ASMUtility.getCallerID(activity)));
            DeregisterResponse2 response = DeregisterResponse2.parse(new Controller().deregister(activity.getApplicationContext(), cmd.encode()));
            if (response.getStatus() != 0) return 1;
        } catch (Exception e) {
            return 1;
        }
        // The local row is removed only after the authenticator reported status 0; a missing row
        // still leaves status 0.
        mASMDbHelper.deleteRegistration(authenticator.getAaid(), request.args.appID, request.args.keyID);
        return 0;
    }

    public int getCurrentStage() {
        return mCurrentStage;
    }

    /**
     * Calls handleMessage directly instead of posting, so stage 1 runs on the caller's thread
     * before this returns.
     */
    public void startStage() {
        Message msg = new Message();
        msg.what = Stage01_Start;
        handleMessage(msg);
    }

    public void setActivity(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    public void setAdditionalInfo(AdditionalInfoContext info) {
        mAdditionalInfo = info;
    }

    public void release() {
        mActivity = null;
    }
}
