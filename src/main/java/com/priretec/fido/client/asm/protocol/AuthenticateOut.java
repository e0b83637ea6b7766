/*
 * Carries an authenticate result as an assertion string and the name of its scheme. It is one of
 * the responseData classes in ASMResponseAdaptor and converts itself with a plain Gson keyed by
 * field names.
 */
package com.priretec.fido.client.asm.protocol;

import com.priretec.fido.client.com.UAFAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AuthenticateOut implements UAFAPI {
    private String assertionScheme;
    private String assertion;

    @Override
    public String toJSON() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    @Override
    public void fromJSON(String jsonString) {
        // Both fields are overwritten from the parsed copy, and a member absent from the JSON
        // becomes null.
        AuthenticateOut authOut = (AuthenticateOut) GsonFactory.createGson().fromJson(jsonString, this.getClass());
        this.assertionScheme = authOut.getAssertionScheme();
        this.assertion = authOut.getAssertion();
    }

    public String getAssertion() {
        return assertion;
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }
}
