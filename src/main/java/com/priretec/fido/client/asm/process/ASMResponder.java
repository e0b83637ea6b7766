/*
 * Turns the ASM's JSON answers into ASMResponse objects and routes what they carry. A GetInfo
 * answer adds authenticators to the ASM entry held by ASMManager. An operation answer becomes
 * either an assertion passed to UAFProcessor.addAssertion or a failure code passed to
 * UAFProcessor.fail. The class keeps no state, so clear has nothing to do.
 */
package com.priretec.fido.client.asm.process;

import android.content.Intent;
import android.os.Bundle;

import com.priretec.fido.client.asm.protocol.ASMResponse;
import com.priretec.fido.client.asm.protocol.AuthenticateOut;
import com.priretec.fido.client.asm.protocol.GetInfoOut;
import com.priretec.fido.client.asm.protocol.RegisterOut;
import com.priretec.fido.client.asm.protocol.Request;
import com.priretec.fido.client.process.UAFProcessor;

/** Reads the ASM's answers (ASM JSON) and hands their data to ASMManager and UAFProcessor. */
public class ASMResponder {
    /**
     * ASM status meaning the user cancelled. It maps to UAF error 3; every other nonzero status
     * maps to 255.
     */
    private static final short ASM_USER_CANCELLED = 3;

    public static void clear() {
    }

    /** GetInfo answer: the ASM's authenticators. */
    static void onGetInfo(ASM asm) {
        ASMResponse response = parse(Request.GetInfo, asm.getAsmIntent().getStringExtra("message"));
        // A failed GetInfo leaves the ASM without authenticators. It is still counted as answered
        // below.
        if (response.getStatusCode() == 0 && response.getResponseData() != null) {
            asm.addAuthenticatorInfos(((GetInfoOut) response.getResponseData()).getAuthenticators());
            asm.resizeRegistrations();
        }
        ASMManager.currentASMCount++;
    }

    /** An answer to Register, Authenticate or Deregister, as ASMProcessorActivity sends it. */
    static void onResponse(int requestCode, Bundle data) {
        ASMResponse response;
        try {
            // Any code other than the Register or Authenticate code is read as Deregister.
            Request type = requestCode == ASMManager.ASMRegisterReqCode ? Request.Register
                    : requestCode == ASMManager.ASMAuthenticateReqCode ? Request.Authenticate : Request.Deregister;
            response = parse(type, data.getString("message"));
        } catch (RuntimeException e) {
            // A missing or malformed message ends the operation with UAF error 6.
            UAFProcessor.fail((short) 6);
            return;
        }
        if (response.getStatusCode() != 0) {
            UAFProcessor.fail(response.getStatusCode() == ASM_USER_CANCELLED ? (short) 3 : (short) 255);
        } else if (response.getResponseData() instanceof RegisterOut) {
            RegisterOut out = (RegisterOut) response.getResponseData();
            UAFProcessor.addAssertion(out.getAssertionScheme(), out.getAssertion());
        } else if (response.getResponseData() instanceof AuthenticateOut) {
            AuthenticateOut out = (AuthenticateOut) response.getResponseData();
            UAFProcessor.addAssertion(out.getAssertionScheme(), out.getAssertion());
        } else {
            // Deregister answers carry no assertion. A null pair is still added, so each answer
            // counts once toward the pending total in addAssertion.
            UAFProcessor.addAssertion(null, null);
        }
    }

    private static ASMResponse parse(Request type, String json) {
        ASMResponse response = new ASMResponse(type.name());
        response.fromJSON(json);
        return response;
    }
}
