/*
 * Builds and parses a deregistration message: an operation header, whose op both constructors set
 * to Dereg, plus an array of authenticators to remove. On the wire the message is a JSON array
 * holding this single request, so toJson wraps it and fromJson takes the first element. The array
 * is filled either whole through setAuthenticators or slot by slot through setAuthenticatorAt
 * after the sized constructor.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.util.ObjectCheck;
import com.priretec.fido.uaf.util.Util;

public class DeregistrationRequest implements UAFObject {
    private OperationHeader header = null;
    private DeregisterAuthenticator[] authenticators;

    public DeregistrationRequest() {
        this.header = new OperationHeader();
        this.header.setOp("Dereg");
    }

    public DeregistrationRequest(int size) {
        this.header = new OperationHeader();
        this.header.setOp("Dereg");
        this.authenticators = new DeregisterAuthenticator[size];
    }

    public OperationHeader getHeader() {
        return this.header;
    }

    @Override
    public String toJson() {
        DeregistrationRequest[] objArray = new DeregistrationRequest[]{this};
        return Util.gson.toJson(objArray);
    }

    @Override
    public void validate() throws InvalidException {
        // Runs the header's own validate as well. For the authenticators it only checks that the
        // array exists; its elements are not validated here.
        ObjectCheck objectCheck = new ObjectCheck(this.getClass().getName());
        objectCheck.setObj(this.header);
        objectCheck.checkNotNull();
        this.header.validate();
        objectCheck.setObj(this.authenticators);
        objectCheck.checkNotNull();
    }

    public void setAuthenticatorAt(DeregisterAuthenticator authenticator, int index) {
        // Needs an array from the sized constructor or from setAuthenticators, or this throws
        // NullPointerException. An index outside 0 to size-1 throws
        // ArrayIndexOutOfBoundsException.
        this.authenticators[index] = authenticator;
    }

    public void setHeader(OperationHeader header) {
        this.header = header;
    }

    @Override
    public void fromJson(String json) {
        DeregistrationRequest[] ra = Util.gson.fromJson(json, DeregistrationRequest[].class);
        // Only element 0 is read: an empty array throws ArrayIndexOutOfBoundsException and later
        // elements are ignored. The parsed header replaces the one built by the constructor, so op
        // comes from the JSON.
        DeregistrationRequest r = ra[0];
        this.header = r.getHeader();
        this.authenticators = r.getAuthenticators();
    }

    public void setAuthenticators(DeregisterAuthenticator[] authenticators) {
        this.authenticators = authenticators;
    }

    public DeregisterAuthenticator[] getAuthenticators() {
        return this.authenticators;
    }

    public void setHeaderAppId(String appID) {
        // Writes into the current header, so it throws NullPointerException after setHeader(null).
        this.header.setAppID(appID);
    }
}
