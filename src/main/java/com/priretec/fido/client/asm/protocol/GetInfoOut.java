/*
 * Wraps the array of authenticator descriptions carried in a get-info response; it is one of the
 * responseData classes in ASMResponseAdaptor.
 */
package com.priretec.fido.client.asm.protocol;

import com.priretec.fido.client.com.UAFAPI;
import com.priretec.fido.uaf.protocol.AuthenticatorInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GetInfoOut implements UAFAPI {
    /**
     * With default Gson naming, the JSON key is this field name exactly as written, starting with
     * a capital A.
     */
    private AuthenticatorInfo[] Authenticators;

    @Override
    public String toJSON() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    @Override
    public void fromJSON(String jsonString) {

        // The array is replaced with the parsed one, or with null when the member is absent.
        GetInfoOut getinfo = (GetInfoOut) GsonFactory.createGson().fromJson(jsonString, this.getClass());
        this.Authenticators = getinfo.getAuthenticators();
    }

    public void setAuthenticators(AuthenticatorInfo[] authenticators) {
        this.Authenticators = authenticators;
    }

    public AuthenticatorInfo[] getAuthenticators() {
        return Authenticators;
    }
}
