package com.dalleria.oms.auth.utility;

import java.util.Arrays;

/** A registered key found in a key handle: its key ID and private key. */
public class ValueEntry {
    private final byte[] keyId;
    private final byte[] privateKey;

    public ValueEntry(byte[] keyId, byte[] privateKey) {
        this.keyId = keyId;
        this.privateKey = privateKey;
    }

    public byte[] getKeyId() {
        return keyId;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    @Override
    public String toString() {
        return Arrays.toString(keyId);
    }
}
