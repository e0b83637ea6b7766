/*
 * Carries registration arguments: the application ID, final challenge, user name and attestation
 * type. It is an args class in ASMRequestAdaptor and converts itself with a plain Gson keyed by
 * field names.
 */
package com.priretec.fido.client.asm.protocol;

import com.priretec.fido.client.com.UAFAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RegisterIn implements UAFAPI {
    private String appID;
    private String finalChallenge;
    private String username;
    /**
     * Boxed, so it can be null, and default Gson output then leaves it out.
     */
    private Short attestationType;

    public Short getAttestationType() {
        return this.attestationType;
    }

    @Override
    public String toJSON() {

        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public void setAttestationType(final Short attestationType) {
        this.attestationType = attestationType;
    }

    @Override
    public void fromJSON(String jsonString) {
        // All four fields are copied from the parsed instance, nulls included.
        RegisterIn register = (RegisterIn) GsonFactory.createGson().fromJson(jsonString, this.getClass());
        this.appID = register.getAppID();
        this.username = register.getUsername();
        this.finalChallenge = register.getFinalChallenge();
        this.attestationType = register.getAttestationType();
    }

    public String getAppID() {
        return appID;
    }

    public void setFinalChallenge(String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    public String getFinalChallenge() {
        return finalChallenge;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
