/*
 * Reads and builds a DER-encoded envelope through one shared DerCodec. parse walks an outer
 * sequence, then an integer, then an inner sequence kept whole as the payload, then an octet
 * string kept as the signature, and takes the last 20 bytes of the input as the hash. The getters
 * return what the last parse stored and are null before any parse. encryptBlock works the other
 * way: it joins a zero integer, a fixed OID, the receiver as an octet string and an optional
 * prefix-plus-methodName tail, then wraps them in one sequence.
 */
package com.dalleria.oms.auth.utility.crypto;

public class CipherEnvelope2 {
    private byte[] hash;
    private int headerValue;
    private byte[] payload;
    public DerCodec reader = new DerCodec();
    private byte[] signature;

    public CipherEnvelope2() {
    }

    public CipherEnvelope2(byte[] data) throws CryptoException {
        parse(data);
    }

    public CipherEnvelope2(byte[] receiver, byte[] methodName) {
        encryptBlock(receiver, methodName);
    }

    /**
     * XORs every char with 17, filling the array from the end two chars per pass; the break covers
     * odd lengths. Applying it twice gives back the input, e.g. 'A' (65) becomes 'P' (80) and back
     * again. An empty string returns an empty string.
     */
    public static String xorChars(String value) {
        int lengthText = value.length();
        char[] charArray = new char[lengthText];
        int i = lengthText - 1;
        while (i >= 0) {
            int i2 = i - 1;
            charArray[i] = (char) (value.charAt(i) ^ 17);
            if (i2 < 0) {
                break;
            }
            i = i2 - 1;
            charArray[i2] = (char) (value.charAt(i2) ^ 17);
        }
        return new String(charArray);
    }

    public int getHeaderValue() {
        return this.headerValue;
    }

    public void parse(byte[] data) throws CryptoException {
        TlvInfo bodyInfo = this.reader.decodeSequence(data, 0);
        int index = 0 + bodyInfo.headerLength;
        TlvInfo infoBody2 = this.reader.decodeInteger(data, index);
        // headerValue keeps the tag field of the integer's TlvInfo, not the integer's content.
        this.headerValue = infoBody2.tag;
        int index2 = index + infoBody2.headerLength;
        TlvInfo infoBody3 = this.reader.decodeSequence(data, index2);
        // The payload is copied from index2, so it includes the inner sequence's own header as
        // well as its content.
        int payloadLen = infoBody3.headerLength + infoBody3.contentLength;
        this.payload = new byte[payloadLen];
        System.arraycopy(data, index2, this.payload, 0, payloadLen);
        // The signature octet string must begin directly after the payload.
        this.signature = this.reader.decodeOctetString(data, index2 + payloadLen).value;
        // The hash is always the final 20 bytes of the input, wherever the signature ends; input
        // shorter than 20 bytes makes arraycopy throw.
        this.hash = new byte[20];
        System.arraycopy(data, data.length - 20, this.hash, 0, 20);
    }

    public byte[] getHash() {
        return this.hash;
    }

    public byte[] encryptBlock(byte[] receiver, byte[] methodName) {
        byte[] encodeInt = this.reader.encodeInteger(0);
        byte[] oid = OidConstants.oid;
        byte[] encodeOctet = this.reader.encodeOctetString(receiver);
        byte[] digestPrefix = null;
        int ctxLen = 0;
        // With a null methodName, ctxLen stays 0 and neither the prefix nor a name is appended.
        if (methodName != null) {
            digestPrefix = OidConstants.digestPrefix;
            ctxLen = digestPrefix.length + methodName.length;
        }
        int length = encodeInt.length + oid.length + encodeOctet.length + ctxLen;
        byte[] bytes = new byte[length];
        System.arraycopy(encodeInt, 0, bytes, 0, encodeInt.length);
        int initialOffset2 = 0 + encodeInt.length;
        System.arraycopy(oid, 0, bytes, initialOffset2, oid.length);
        int initialOffset3 = initialOffset2 + oid.length;
        System.arraycopy(encodeOctet, 0, bytes, initialOffset3, encodeOctet.length);
        int initialOffset4 = initialOffset3 + encodeOctet.length;
        if (ctxLen != 0) {
            System.arraycopy(digestPrefix, 0, bytes, initialOffset4, digestPrefix.length);
            System.arraycopy(methodName, 0, bytes, initialOffset4 + digestPrefix.length, methodName.length);
        }
        return this.reader.encodeSequence(bytes);
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public byte[] getSignature() {
        return this.signature;
    }
}
