/*
 * Builds a fresh AES/CBC/NoPadding Cipher on each call, so an instance keeps no state between
 * calls.
 */
package com.dalleria.oms.auth.utility.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-128 in CBC mode on whole blocks (the callers pad): encrypt/decrypt(data, iv, key). */
public class AesCipher {
    public byte[] encrypt(byte[] data, byte[] iv, byte[] key) throws CryptoException {
        return run(Cipher.ENCRYPT_MODE, data, iv, key);
    }

    public byte[] decrypt(byte[] data, byte[] iv, byte[] key) throws CryptoException {
        return run(Cipher.DECRYPT_MODE, data, iv, key);
    }

    private byte[] run(int mode, byte[] data, byte[] iv, byte[] key) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // Only the first 16 bytes of key and iv are used. Shorter arrays, or data whose length
            // is not a multiple of 16, fail and surface as CryptoException.
            cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv, 0, 16));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }
}
