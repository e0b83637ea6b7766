/*
 * Names one authenticator registration to remove, by AAID and key ID, as an element of a
 * deregistration request. validate checks both strings in turn against limits kept in final
 * fields: the AAID is at most 9 long and is passed to checkPair, and the key ID is between 32 and
 * 2048 long.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.util.ObjectCheck;
import com.priretec.fido.uaf.util.Util;

public class DeregisterAuthenticator implements UAFObject {
    public String aaid;
    public String keyID;
    private final int aaidMaxSize = 9;
    private final int keyIDMaxSize = 2048;
    private final int keyIDMinSize = 32;


    public DeregisterAuthenticator() {
    }

    @Override
    public String toJson() {
        return Util.gson.toJson(this);
    }

    @Override
    public void validate() throws InvalidException {
        // Each check applies to the object last passed to setObj, so the AAID checks must all come
        // before setObj(keyID).
        ObjectCheck objectCheck = new ObjectCheck(this.getClass().getName());
        objectCheck.setObj(aaid);
        objectCheck.checkNotNull();
        objectCheck.checkNotEmpty();
        objectCheck.checkMaxLength(aaidMaxSize);
        objectCheck.checkPair(aaid);
        objectCheck.setObj(keyID);
        objectCheck.checkNotNull();
        objectCheck.checkNotEmpty();
        objectCheck.checkMaxLength(keyIDMaxSize);
        objectCheck.checkMinLength(keyIDMinSize);
    }

    @Override
    public void fromJson(String json) {
        // Copies only aaid and keyID from a fresh Gson parse. Fields missing from the JSON become
        // null and then fail validate's not-null checks.
        DeregisterAuthenticator obj = Util.gson.fromJson(json, this.getClass());
        aaid = obj.getAaid();
        keyID = obj.getKeyID();

    }

    public String getKeyID() {
        return this.keyID;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getAaid() {
        return this.aaid;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }
}
