/*
 * Holds the Authenticate arguments that Gson fills from the request's args object; fields absent
 * from the JSON stay null.
 */
package com.dalleria.oms.asm.command;

/** Authenticate arguments: appID, keyIDs, finalChallenge, transaction. */
public class AuthenticateIn {
    private String appID;
    private String[] keyIDs;
    private String finalChallenge;
    /**
     * The JSON key is transaction, though the getter is plural.
     */
    private Transaction[] transaction;

    public String getAppID() {
        return appID;
    }

    public String[] getKeyIDs() {
        return keyIDs;
    }

    public String getFinalChallenge() {
        return finalChallenge;
    }

    public Transaction[] getTransactions() {
        return transaction;
    }
}
