/*
 * Carries the arguments of an authenticate request: the application ID, the key IDs to use, the
 * final challenge and any transactions. It is one of the args classes that ASMRequestAdaptor
 * selects by sub-type key. Its own toJSON and fromJSON use a plain Gson keyed by field names.
 */
package com.priretec.fido.client.asm.protocol;

import com.priretec.fido.client.com.UAFAPI;
import com.priretec.fido.uaf.protocol.Transaction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AuthenticateIn implements UAFAPI {
    private String appID;
    private String[] keyIDs;
    private String finalChallenge;
    private Transaction[] transaction;

    @Override
    public String toJSON() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    @Override
    public void fromJSON(String jsonString) {

        // All four fields are replaced from the parsed copy, so an omitted member such as
        // transaction ends up null.
        AuthenticateIn authenticateIn = (AuthenticateIn) GsonFactory.createGson().fromJson(jsonString, this.getClass());
        this.appID = authenticateIn.getAppID();
        this.keyIDs = authenticateIn.getKeyIDs();
        this.finalChallenge = authenticateIn.getFinalChallenge();
        this.transaction = authenticateIn.getTransaction();
    }

    public void setTransaction(Transaction[] transaction) {
        this.transaction = transaction;
    }

    public void setKeyIDs(String[] keyIDs) {
        this.keyIDs = keyIDs;
    }

    public Transaction[] getTransaction() {
        return transaction;
    }

    public String[] getKeyIDs() {
        return keyIDs;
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

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
