/*
 * Holds one signed assertion from an authenticator as it travels in JSON: the scheme name, the
 * base64url assertion text and any extensions. validate checks the scheme and the assertion text,
 * and decodeAssertion turns the text into an AuthAssertion. The getters for key ID, counter,
 * algorithm, AAID, bio ID and version read that decoded object, so they need a successful
 * decodeAssertion first or they throw NullPointerException. The transient fields hold values the
 * caller sets and are left out of Gson's JSON.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.auth.assertion.AuthAssertion;
import com.priretec.fido.uaf.auth.assertion.AuthAssertionDecoder;
import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.util.Base64URLHelper;
import com.priretec.fido.uaf.util.ObjectCheck;
import com.priretec.fido.uaf.util.Util;

public class AuthenticatorSignAssertion implements UAFObject {
    private Extension[] exts;
    private String assertionScheme;
    private String assertion;

    private AuthAssertion authAssertion;
    private final int assertionMaxSize = 4096;
    private final String assertionSchemeName = "";
    /**
     * Transient, so Gson neither writes nor reads these fields; they get values only through the
     * setters below.
     */
    private transient byte[] publicKey;
    private transient short signAlgorithm;
    private transient short publicKeyFormat;
    private transient byte[] fchHash = null;
    private transient byte[][] cachedTRHashList;

    private boolean bytesEqual(byte[] a, byte[] b){
        if (a.length != b.length) {
            return false;
        }
        else{
            for(int i = 0; i < a.length; i++){
                if (a[i] != b[i])
                    return false;
            }
        }
        return true;
    }

    private boolean containsBytes(byte[][] set, byte[] v)
    {
        for (int i=0; i<set.length; i++)
        {
            if (bytesEqual(set[i], v))
                return true;
        }
        return false;
    }

    public AuthenticatorSignAssertion() {
    }

    public String getEncodedKeyId(){
        // Takes the raw key ID bytes from the decoded assertion and returns them as base64url
        // text.
        return Base64URLHelper.encodeUrl(authAssertion.getKeyId());
    }

    public int getSignCounter(){
        return authAssertion.getSignCounter();
    }

    @Override
    public String toJson() {
        return Util.gson.toJson(this);
    }

    /**
     * Reads the algorithm from the decoded assertion, not the value stored by setSignAlgorithm.
     */
    public short getSignAlgorithm(){
        return authAssertion.getSignatureAlgAndEncoding();
    }

    @Override
    public void validate() throws InvalidException {
        // Each check applies to the object last passed to setObj, so the scheme checks must come
        // before setObj(assertion). The assertion text is given a maximum length of 4096.
        ObjectCheck objectCheck = new ObjectCheck(this.getClass().getName());
        objectCheck.setObj(assertionScheme);
        objectCheck.checkNotNull();
        objectCheck.checkNotEmpty();
        objectCheck.checkEquals(assertionSchemeName);
        objectCheck.setObj(assertion);
        objectCheck.checkNotNull();
        objectCheck.checkNotEmpty();
        objectCheck.checkMaxLength(assertionMaxSize);
    }

    @Override
    public void fromJson(String json) {
        // Gson parses into a fresh instance and only the three wire fields are copied, so the
        // transient values and any assertion already decoded on this object stay. A null parse
        // result, as Gson gives for empty input, throws NullPointerException here.
        AuthenticatorSignAssertion obj = Util.gson.fromJson(json, this.getClass());
        assertionScheme = obj.getAssertionScheme();
        assertion = obj.getAssertion();
        exts = obj.getExts();
    }

    public void setSignAlgorithm(short val){
        signAlgorithm = val;
    }

    public void setFchHash(byte[] hash) {
        fchHash = hash;
    }

    public void setExts(Extension[] e){
        this.exts = e;
    }

    public void setCachedTRHashList(byte[][] value){
        this.cachedTRHashList = value;
    }

    /**
     * Returns false instead of throwing when the text is null, is not valid base64url or is
     * rejected by the decoder. On failure authAssertion keeps its previous value, which is null on
     * a fresh object.
     */
    public boolean decodeAssertion(){
        try {
            byte[] decoded = Base64URLHelper.decodeUrl(assertion);
            authAssertion = new AuthAssertionDecoder().decode(decoded);
            return true;
        }
        catch (Exception e){
            return false;
        }
    }

    public byte[] getBioId(){
        return authAssertion.getBioId();
    }

    public Extension[] getExts() {
        return exts;
    }

    public String getAuthenticatorVersionText(){
        return String.valueOf(authAssertion.getAuthenticatorVersion());
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    public void setPublicKeyFormat(short publicKeyFormat){
        this.publicKeyFormat = publicKeyFormat;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public void setPublicKey(String publicKey){
        // Takes base64url text and stores the decoded bytes rather than the text.
        this.publicKey = Base64URLHelper.decodeUrl(publicKey);
    }

    public String getAaid() {
        // new String turns the AAID bytes into text using the platform default charset.
        return new String(authAssertion.getAAID());
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public String getAssertion() {
        return assertion;
    }
}
