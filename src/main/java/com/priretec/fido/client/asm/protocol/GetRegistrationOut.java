/*
 * Wraps the app registrations returned in a response, each an appID with its key IDs. It is a
 * responseData class in ASMResponseAdaptor and converts itself with a plain Gson.
 */
package com.priretec.fido.client.asm.protocol;

import com.priretec.fido.client.com.UAFAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GetRegistrationOut implements UAFAPI {
    private AppRegistration[] appRegs;

    @Override
    public String toJSON() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    @Override
    public void fromJSON(String jsonString) {

        // Gson builds the nested AppRegistration objects directly from their fields, not through
        // AppRegistration.fromJSON.
        GetRegistrationOut getregout = (GetRegistrationOut) GsonFactory.createGson().fromJson(jsonString, this.getClass());
        this.appRegs = getregout.getAppRegs();
    }

    public void setAppRegs(AppRegistration[] appRegs) {
        this.appRegs = appRegs;
    }

    public AppRegistration[] getAppRegs() {
        return appRegs;
    }
}
