/*
 * Mutable holder that pairs a label with a challenge byte array and a response byte array.
 */
package com.dalleria.oms.asm.model;

import com.dalleria.oms.asm.context.CustomChallengeContext;

import java.util.Arrays;

public class ChallengeRecord {
    private String label;
    /**
     * The setters keep the caller's arrays by reference, so later writes to an array that was
     * passed in, or returned by a getter, also change this record.
     */
    private byte[] challenge;
    private byte[] response;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setChallenge(byte[] bArr) {
        this.challenge = bArr;
    }

    public byte[] getChallenge() {
        return this.challenge;
    }

    public void setResponse(byte[] bArr) {
        this.response = bArr;
    }

    public byte[] getResponse() {
        return this.response;
    }

    @Override
    public String toString() {
        // Arrays.toString shows each array as its bracketed element list, or as null when it was
        // never set.
        return CustomChallengeContext.decodeString("") + this.label + CustomChallengeContext.decodeString("") + Arrays.toString(this.challenge) + CustomChallengeContext.decodeString("") + Arrays.toString(this.response) + CustomChallengeContext.decodeString("");
    }
}
