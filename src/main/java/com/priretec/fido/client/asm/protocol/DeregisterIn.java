/*
 * Names one key to deregister by application ID and key ID. It is an args class mapped in
 * ASMRequestAdaptor and converts itself with a plain Gson.
 */
package com.priretec.fido.client.asm.protocol;

import com.priretec.fido.client.com.UAFAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DeregisterIn implements UAFAPI {
    private String appID;
    private String keyID;

    @Override
    public String toJSON() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    @Override
    public void fromJSON(String jsonString) {
        // The parsed copy's two fields replace this object's, and absent members become null.
        DeregisterIn deregister = (DeregisterIn) GsonFactory.createGson().fromJson(jsonString, this.getClass());
        this.appID = deregister.getAppID();
        this.keyID = deregister.getKeyID();
    }

    public String getAppID() {
        return appID;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    public String getKeyID() {
        return keyID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
