/*
 * Builds ASM requests from the current UAF operation, taking the app ID and final challenge from
 * UAFProcessor, and passes them to one shared ASMProcessorActivity. GetInfo runs synchronously:
 * its result is stored in ASMManager and read at once by ASMResponder.onGetInfo. Register,
 * Authenticate and Deregister go through process. Their answers arrive later as messages on a
 * main-looper handler, which forwards them to ASMResponder.onResponse. initialize must run before
 * any send, because every send method uses asmProcessor.
 */
package com.priretec.fido.client.asm.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.priretec.fido.client.asm.protocol.ASMRequest;
import com.priretec.fido.client.asm.protocol.AuthenticateIn;
import com.priretec.fido.client.asm.protocol.DeregisterIn;
import com.priretec.fido.client.asm.protocol.RegisterIn;
import com.priretec.fido.client.asm.protocol.Request;
import com.priretec.fido.client.process.UAFProcessor;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;
import com.priretec.fido.uaf.exception.UAFException;
import com.priretec.fido.uaf.protocol.AuthenticationRequest;
import com.priretec.fido.uaf.protocol.AuthenticatorInfo;
import com.priretec.fido.uaf.protocol.RegistrationRequest;

/** Sends the FIDO client's ASM requests to the ASM (ASMProcessorActivity); answers go to ASMResponder. */
public class ASMRequester {
    /**
     * Shared by all calls. initialize creates it once and clear drops it; the next initialize then
     * builds a new one with a new handler.
     */
    private static ASMProcessorActivity asmProcessor;

    public static void initialize(Context context) throws UAFException {
        if (asmProcessor == null) {
            asmProcessor = new ASMProcessorActivity();
            asmProcessor.setFidoClientResponseHandler(new Handler(Looper.getMainLooper(), msg -> {
                // msg.what carries the request code given to process, which onResponse uses to
                // tell Register, Authenticate and Deregister apart. Returning true marks the
                // message as handled.
                ASMResponder.onResponse(msg.what, msg.getData());
                return true;
            }));
        }
    }

    public static void clear() {
        asmProcessor = null;
    }

    /** GetInfo: asks the ASM for its authenticators and keeps its answer in ASMManager. */
    public static void sendGetInfoRequest(Context context) throws UAFException {
        ASMRequest request = new ASMRequest(Request.GetInfo.name());
        request.setRequestType(Request.GetInfo);
        Intent intent = new Intent().putExtra("message", request.toJSON());
        // Only one ASM is used, so the count is fixed at 1. onGetInfo then reads the first ASM in
        // ASMManager's list.
        ASMManager.availableASMCount = 1;
        ASMManager.addAsm(ASMManager.ASMGetInfoReqCode, asmProcessor.getInfo(context, intent));
        ASMResponder.onGetInfo(ASMManager.getAsmList().get(0));
    }

    public static void sendRegRequest(Activity activity, String uafMessage, AuthenticatorInfo info) throws UAFException {
        RegistrationRequest reg = new RegistrationRequest();
        reg.fromJson(uafMessage);
        RegisterIn in = new RegisterIn();
        in.setAppID(UAFProcessor.getAppID());
        in.setUsername(reg.getUsername());
        in.setFinalChallenge(UAFProcessor.getFinalChallengeParams());
        Short[] attestationTypes = info.getAttestationTypes();
        // Only the first attestation type the authenticator lists is requested; an empty or
        // missing list sends null.
        in.setAttestationType(attestationTypes == null || attestationTypes.length == 0 ? null : attestationTypes[0]);
        send(activity, Request.Register, in, info, ASMManager.ASMRegisterReqCode);
    }

    public static void sendAuthRequest(Activity activity, String uafMessage, AuthenticatorInfo info) throws UAFException {
        AuthenticationRequest auth = new AuthenticationRequest();
        auth.fromJson(uafMessage);
        AuthenticateIn in = new AuthenticateIn();
        in.setAppID(UAFProcessor.getAppID());
        // The key IDs come from the chosen authenticator's info. Only the transaction is taken
        // from the server's request.
        in.setKeyIDs(info.getKeyIds());
        in.setFinalChallenge(UAFProcessor.getFinalChallengeParams());
        in.setTransaction(auth.getTransaction());
        send(activity, Request.Authenticate, in, info, ASMManager.ASMAuthenticateReqCode);
    }

    public static void sendDeregRequest(Activity activity, String keyID, AuthenticatorInfo info) throws UAFException {
        DeregisterIn in = new DeregisterIn();
        in.setAppID(UAFProcessor.getAppID());
        in.setKeyID(keyID);
        send(activity, Request.Deregister, in, info, ASMManager.ASMDeRegisterReqCode);
    }

    private static void send(Activity activity, Request type, Object args, AuthenticatorInfo info, int requestCode)
            throws UAFException {
        ASMRequest request = new ASMRequest(type.name());
        request.setRequestType(type);
        // The index selects, inside the ASM, the authenticator that UAFProcessor chose.
        request.setAuthenticatorIndex(info.getAuthenticatorIndex());
        request.setArgs(args);
        Bundle bundle = new Bundle();
        try {
            bundle.putString("message", request.toJSON());
        } catch (RuntimeException e) {
            // A serialization failure is reported as UAF error 6, the same code ASMResponder uses
            // for an unreadable answer.
            throw new UAFException(6, e.toString());
        }
        bundle.putStringArray("", new String[]{info.getAaid()}); // allowed AAIDs, under the ASM's hidden key (blank in the source)
        // The requestCode returns as msg.what on the handler installed in initialize.
        asmProcessor.process(bundle, requestCode, activity);
    }
}
