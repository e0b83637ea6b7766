/*
 * Mutable holder for one registration entry: key ID, caller ID, persona ID, app ID, key handle,
 * AAID and a timestamp, each set and read through plain accessors that do no checking.
 */
package com.dalleria.oms.asm.model;

import com.dalleria.oms.asm.command.RegisterIn;
import com.dalleria.oms.asm.context.FailAuthContext;

public class AuthRecord {
    /**
     * Every String field starts as null and stays null until its setter runs, and toString then
     * prints it as the word null.
     */
    private String keyId;
    private String callerId;
    private String personaId;
    private String appId;
    private String keyHandle;
    private String aaid;
    /**
     * Defaults to 0 until setTimestamp is called.
     */
    private long timestamp;


    public long getTimestamp() {
        return this.timestamp;
    }

    public String getAaid() {
        return this.aaid;
    }

    public void setTimestamp(long j) {
        this.timestamp = j;
    }

    public void setCallerId(String str) {
        this.callerId = str;
    }

    public String getPersonaId() {
        return this.personaId;
    }

    public void setKeyId(String str) {
        this.keyId = str;
    }

    public String getCallerId() {
        return this.callerId;
    }

    public void setPersonaId(String str) {
        this.personaId = str;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String str) {
        this.appId = str;
    }

    public String getKeyId() {
        return this.keyId;
    }

    public void setKeyHandle(String str) {
        this.keyHandle = str;
    }

    public String getKeyHandle() {
        return this.keyHandle;
    }

    public void setAaid(String str) {
        this.aaid = str;
    }

    @Override
    public String toString() {
        // Alternates decodeString results from RegisterIn and FailAuthContext with the fields in
        // the order appId, aaid, callerId, personaId, keyHandle, keyId, timestamp, and prints the
        // timestamp in decimal.
        return RegisterIn.decodeString("") + this.appId + FailAuthContext.decodeString("") + this.aaid + RegisterIn.decodeString("") + this.callerId + FailAuthContext.decodeString("") + this.personaId + RegisterIn.decodeString("") + this.keyHandle + FailAuthContext.decodeString("") + this.keyId + RegisterIn.decodeString("") + this.timestamp + FailAuthContext.decodeString("");
    }
}
