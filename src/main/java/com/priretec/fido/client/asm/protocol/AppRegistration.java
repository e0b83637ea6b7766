/*
 * Pairs an application ID with the key IDs registered for it and converts itself with a plain
 * Gson, so the JSON keys are the field names appID and keyIDs.
 */
package com.priretec.fido.client.asm.protocol;

import com.priretec.fido.client.com.UAFAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AppRegistration implements UAFAPI {
    private String appID;
    private String[] keyIDs;

    @Override
    public String toJSON() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    @Override
    public void fromJSON(String jsonString) {
        // The JSON is read into a new instance and both fields are copied over, so a member
        // missing from the JSON becomes null here.
        AppRegistration asmReqVal = (AppRegistration) GsonFactory.createGson().fromJson(jsonString, this.getClass());
        this.appID = asmReqVal.getAppID();
        this.keyIDs = asmReqVal.getKeyIDs();
    }

    public void setKeyIDs(String[] keyIDs) {
        this.keyIDs = keyIDs;
    }

    public String[] getKeyIDs() {
        return keyIDs;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
