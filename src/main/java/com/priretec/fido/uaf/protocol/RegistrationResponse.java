/*
 * Holds the client's reply to a registration: a header fixed to op Reg, the fcParams string and a
 * list of registration assertions. Like the request it is serialized as a one-element JSON array
 * and read back from element 0. validate requires a valid header, a non-empty fcParams and at
 * least one assertion, then validates each assertion in order. getFcParamsBytes gives the digest
 * of fcParams.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.crypto.CryptoHelper;
import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.util.ObjectCheck;
import com.priretec.fido.uaf.util.Util;

import java.util.ArrayList;

public class RegistrationResponse implements UAFObject
{
    private OperationHeader header;
    private String fcParams;
    private ArrayList<AuthenticatorRegistrationAssertion> assertions;
    
    public RegistrationResponse() {
        (this.header = new OperationHeader()).setOp("Reg");
        // Starting with an empty list lets the add methods append without a null check.
        this.assertions = new ArrayList<AuthenticatorRegistrationAssertion>();
    }
    
    public OperationHeader getHeader() {
        return this.header;
    }
    
    @Override
    public String toJson() {
        final RegistrationResponse[] resps = { this };
        return Util.gson.toJson(resps);
    }
    
    public ArrayList<AuthenticatorRegistrationAssertion> getAssertions() {
        return this.assertions;
    }
    
    @Override
    public void validate() throws InvalidException {
        final ObjectCheck check = new ObjectCheck(this.getClass().getName());
        check.setObj(this.header);
        check.checkNotNull();
        this.header.validate();
        check.setObj(this.fcParams);
        check.checkNotNull();
        check.checkNotEmpty();
        // Checked after the header and fcParams, so their errors are reported first; an empty list
        // fails with code -10.
        if (this.assertions.size() == 0) {
            throw new InvalidException(-10, this.getClass().getName());
        }
        for (int i = 0; i < this.assertions.size(); ++i) {
            this.assertions.get(i).validate();
        }
    }
    
    public void addAssertion(final AuthenticatorRegistrationAssertion assertion) {
        this.assertions.add(assertion);
    }
    
    public void setHeader(final OperationHeader header) {
        this.header = header;
    }
    
    @Override
    public void fromJson(final String response) {
        // The parsed list replaces the current one, dropping any assertions added before.
        final RegistrationResponse resp = Util.gson.fromJson(response, RegistrationResponse[].class)[0];
        this.header = resp.getHeader();
        this.fcParams = resp.getFcParams();
        this.assertions = resp.getAssertions();
    }
    
    public void addAssertions(final AuthenticatorRegistrationAssertion[] array) {
        for (int i = 0; i < array.length; ++i) {
            this.assertions.add(array[i]);
        }
    }
    
    /**
     * Digests fcParams as encoded by the platform default charset; returns null when the digest
     * fails, and fcParams must be set.
     */
    public byte[] getFcParamsBytes() {
        try {
            return CryptoHelper.digest(this.fcParams.getBytes());
        }
        catch (AuthException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns a new array, so later changes to the list do not show in it.
     */
    public AuthenticatorRegistrationAssertion[] getAssertionArray() {
        return (AuthenticatorRegistrationAssertion[])this.assertions.toArray(new AuthenticatorRegistrationAssertion[this.assertions.size()]);
    }
    
    public String getFcParams() {
        return this.fcParams;
    }
    
    public void setFcParams(final String fcParams) {
        this.fcParams = fcParams;
    }
    
    public void setAppID(final String appID) {
        this.header.setAppID(appID);
    }
}
