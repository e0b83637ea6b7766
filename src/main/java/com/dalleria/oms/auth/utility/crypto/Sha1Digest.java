/*
 * Computes SHA-1 over bytes fed in slices through one shared MessageDigest; either digest call
 * ends the message and resets the digest, so the next update starts a fresh hash.
 */
package com.dalleria.oms.auth.utility.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 with the update/digest calls the library makes. */
public class Sha1Digest {
    private final MessageDigest digest;

    public Sha1Digest() {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] data, int offset, int length) {
        digest.update(data, offset, length);
    }

    public void digest(byte[] out, int offset) {
        byte[] hash = digest.digest();
        // Writes all 20 hash bytes, so out needs room from offset through offset+19.
        System.arraycopy(hash, 0, out, offset, hash.length);
    }

    public byte[] digest(byte[] data) {
        return digest.digest(data);
    }
}
