/*
 * Carries a registration result as an assertion string and its scheme name. It is a responseData
 * class in ASMResponseAdaptor and has the same two-field layout as AuthenticateOut.
 */
package com.priretec.fido.client.asm.protocol;

import com.priretec.fido.client.com.UAFAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RegisterOut implements UAFAPI {
    private String assertionScheme;
    private String assertion;

    @Override
    public String toJSON() {

        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    @Override
    public void fromJSON(String value) {

        // Both fields are replaced from the parsed copy and become null when absent from the JSON.
        RegisterOut register = (RegisterOut) GsonFactory.createGson().fromJson(value, this.getClass());
        this.assertionScheme = register.getAssertionScheme();
        this.assertion = register.getAssertion();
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
