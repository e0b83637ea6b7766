/*
 * Builds the GetInfo response synchronously. Every authenticator record is read from the ASM
 * database in authindex order and filtered by ASMProcessorActivity.ALLOWED_AAID_LIST. Each
 * record's fields are mapped into one object of the Authenticators array. The response always
 * carries status 0, even with no authenticators.
 */
package com.dalleria.oms.asm.api.proc_dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.asm.model.DeviceRecord;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import java.util.Arrays;

/** GetInfo: the installed authenticators (those the allowed-AAID list names, when there is one). */
public class ASMGetInfoHandler extends Handler {
    private final String mRequest;
    private final ASMDbHelper mASMDbHelper;

    public ASMGetInfoHandler(String request, ASMDbHelper asmDbHelper) {
        super(Looper.getMainLooper());
        mRequest = request;
        mASMDbHelper = asmDbHelper;
    }

    /** The response Intent: "message" = {statusCode, responseData: {Authenticators: [...]}}. */
    public Intent getInfo(Context context) {
        JsonArray authenticators = new JsonArray();
        for (DeviceRecord r : mASMDbHelper.getAuthenticators()) {
            // A null list lets every authenticator through; an empty list lets none through.
            if (ASMProcessorActivity.ALLOWED_AAID_LIST != null
                    && !Arrays.asList(ASMProcessorActivity.ALLOWED_AAID_LIST).contains(r.getAaid())) continue;
            JsonObject info = new JsonObject();
            info.addProperty("authenticatorIndex", r.getLevel());
            // Fields stored as JSON text are parsed so they nest as JSON values rather than quoted
            // strings; a null field stays null.
            info.add("asmVersions", parse(r.getDeviceName()));
            info.addProperty("isUserEnrolled", r.isLocked());
            info.addProperty("hasSettings", r.isEnabled());
            info.addProperty("aaid", r.getAaid());
            info.addProperty("assertionScheme", r.getTitle());
            info.addProperty("authenticationAlgorithm", r.getSequenceNo());
            info.add("attestationTypes", parse(r.getLabelValue()));
            info.addProperty("userVerification", r.getSize());
            info.addProperty("keyProtection", r.getCode());
            info.addProperty("matcherProtection", r.getFlags());
            info.addProperty("attachmentHint", r.getRank());
            info.addProperty("isSecondFactorOnly", r.isActive());
            info.addProperty("isRoamingAuthenticator", r.isReady());
            info.addProperty("tcDisplay", r.getCount());
            info.addProperty("tcDisplayContentType", r.getOwner());
            info.add("tcDisplayPNGCharacteristics", parse(r.getSummary()));
            info.addProperty("title", r.getDetail());
            info.addProperty("description", r.getRegion());
            info.addProperty("icon", r.getNickname());
            authenticators.add(info);
        }
        JsonObject out = new JsonObject();
        out.add("Authenticators", authenticators);
        JsonObject response = new JsonObject();
        // Status 0 is fixed; nothing in the loop can change it.
        response.addProperty("statusCode", 0);
        response.add("responseData", out);
        Intent intent = new Intent();
        // The caller gets the whole response as one JSON string under the extra "message".
        intent.putExtra("message", response.toString());
        return intent;
    }

    /**
     * JsonParser throws on malformed text, and that exception propagates out of getInfo with no
     * response built.
     */
    private static com.google.gson.JsonElement parse(String json) {
        return json == null ? null : JsonParser.parseString(json);
    }
}
