/*
 * Answers GetRegistrations. It looks up the request's authenticator and groups, by app ID, every
 * registration row whose stored AAID matches it. getRegistrations wraps the same JSON that the
 * single-step message path sends.
 */
package com.dalleria.oms.asm.api.proc_dialog;

import android.content.Intent;

import com.dalleria.oms.asm.command.ASMRequest;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.asm.model.AuthRecord;
import com.dalleria.oms.asm.model.DeviceRecord;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/** GetRegistrations: the app IDs and key IDs registered on the request's authenticator. */
public class ASMGetRegistrationsHandler extends ASMSingleStepHandler {

    public ASMGetRegistrationsHandler(ASMProcessorActivity activity, String request, ASMDbHelper asmDbHelper) {
        super(activity, request, asmDbHelper);
    }

    public Intent getRegistrations(Intent intent) {
        Intent out = new Intent();
        // The message comes only from the request given at construction, not from the intent
        // argument.
        out.putExtra("message", response());
        return out;
    }

    /** {statusCode, responseData: {appRegs: [{appID, keyIDs}]}}; status 1 for an unknown authenticator. */
    @Override
    protected String response() {
        JsonObject response = new JsonObject();
        DeviceRecord authenticator = null;
        try {
            authenticator = mASMDbHelper.getAuthenticator(ASMRequest.parse(mRequest).getAuthenticatorIndex());
        } catch (Exception ignored) {
        }
        // A parse failure, a missing index (unboxing null throws) or an unknown index all end as
        // status 1 with no responseData.
        if (authenticator == null) {
            response.addProperty("statusCode", 1);
            return response.toString();
        }
        // LinkedHashMap keeps app IDs in order of first appearance: rows (app1,k1), (app2,k2),
        // (app1,k3) give [{app1,[k1,k3]},{app2,[k2]}].
        Map<String, JsonArray> keyIds = new LinkedHashMap<>();
        for (AuthRecord r : mASMDbHelper.getAllRecords()) {
            // registration rows carry the AAID in appId and the app ID in personaId (see ASMDbHelper)
            if (!authenticator.getAaid().equals(r.getAppId())) continue;
            if (!keyIds.containsKey(r.getPersonaId())) keyIds.put(r.getPersonaId(), new JsonArray());
            keyIds.get(r.getPersonaId()).add(r.getKeyId());
        }
        JsonArray appRegs = new JsonArray();
        for (Map.Entry<String, JsonArray> e : keyIds.entrySet()) {
            JsonObject reg = new JsonObject();
            reg.addProperty("appID", e.getKey());
            reg.add("keyIDs", e.getValue());
            appRegs.add(reg);
        }
        JsonObject out = new JsonObject();
        out.add("appRegs", appRegs);
        // An authenticator with no registrations still gets status 0 and an empty appRegs.
        response.addProperty("statusCode", 0);
        response.add("responseData", out);
        return response.toString();
    }
}
