/*
 * Mutable holder for signing output: a signature, a public key and a certificate as byte arrays,
 * plus an int sign counter. The arrays are stored and returned by reference. toString prints the
 * signature, publicKey, certificate and signCounter in that order, between decoded labels.
 */
package com.dalleria.oms.auth.storage;

import com.dalleria.oms.BuildConfig;
import com.dalleria.oms.auth.message.SignCommand;

import java.util.Arrays;

public class SignatureRecord {
    /**
     * This is a plain int, and the setter stores any value it is given, negative ones included,
     * without a bounds check.
     */
    private int signCounter;

    private byte[] certificate;

    private byte[] signature;

    private byte[] publicKey;

    public int getSignCounter() {
        return this.signCounter;
    }

    public void setSignCounter(int signCounter) {
        this.signCounter = signCounter;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public byte[] getSignature() {
        return this.signature;
    }

    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }

    public byte[] getPublicKey() {
        return this.publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] getCertificate() {
        return this.certificate;
    }

    /**
     * Arrays.toString writes each array as a bracketed list of signed decimals. A null field
     * prints as null, and a byte 0xFF prints as -1.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(BuildConfig.decode(""));
        builder.append(Arrays.toString(this.signature));
        builder.append(SignCommand.decryptString(""));
        builder.append(Arrays.toString(this.publicKey));
        builder.append(BuildConfig.decode(""));
        builder.append(Arrays.toString(this.certificate));
        builder.append(SignCommand.decryptString(""));
        builder.append(this.signCounter);
        builder.append(BuildConfig.decode(""));
        return builder.toString();
    }
}
