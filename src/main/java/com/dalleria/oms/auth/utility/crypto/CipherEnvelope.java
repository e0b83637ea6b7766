/*
 * Holds a key, read from a file or given directly, and packs data behind a fresh nonce, salt and
 * IV before handing the payload and key to SignedPayloadCipher. The salt and IV chosen by the
 * latest encryptWithNonce call stay in this object and decrypt uses them, so decrypt depends on an
 * earlier encrypt call on the same instance.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.utility.Base64URLHelper;
import com.dalleria.oms.auth.message.DbTextDecoder;
import com.priretec.fido.uaf.util.Base64Helper;

public class CipherEnvelope {
    public byte[] nonce;
    public byte[] key = null;

    private byte[] iv = null;
    private byte[] salt = null;

    public CipherEnvelope(String keyPath) {
        key = CryptoUtils.readFile(keyPath);
    }

    public CipherEnvelope(byte[] xecretKey) {
        key = xecretKey;
    }

    public String encrypt(byte[] data) throws CryptoException {
        return encryptWithNonce(data, null);
    }

    public String encryptWithNonce(byte[] data, byte[] customNonce)
            throws CryptoException {
        if (data == null) {
            throw new CryptoException(DbTextDecoder.decode(""));
        }
        // A supplied nonce must be exactly 20 bytes to fill its slot in the payload; null means
        // one is generated.
        if (customNonce != null && customNonce.length != 20) {
            throw new CryptoException(Base64URLHelper.xorDecode(""));
        }
        // New random IV and salt on every call replace those from any earlier call.
        RandomBlockGenerator rg = new RandomBlockGenerator();
        iv = rg.generate(16);
        salt = rg.generate(16);
        if (customNonce == null) {
            nonce = rg.generate(20);
        } else {
            // The caller's nonce is copied, so later changes to their array do not affect the
            // stored one.
            nonce = new byte[customNonce.length];
            System.arraycopy(customNonce, 0, nonce, 0, customNonce.length);
        }
        // layout: nonce(20) | salt(16) | iv(16) | data
        byte[] payload = new byte[data.length + 52];
        System.arraycopy(nonce, 0, payload, 0, 20);
        System.arraycopy(salt, 0, payload, 20, 16);
        System.arraycopy(iv, 0, payload, 36, 16);
        System.arraycopy(data, 0, payload, 52, data.length);
        SignedPayloadCipher cipher = new SignedPayloadCipher();
        return cipher.decryptWithKeys(payload, key);
    }

    public byte[] decrypt(byte[] data) throws CryptoException {
        byte[] temp = Base64Helper.decodeBytes(data);
        AesCipher cipher = new AesCipher();
        temp = cipher.decrypt(temp, salt, iv);
        // The last decrypted byte is read as the padding length and values above 16 are rejected;
        // e.g. 32 bytes ending in 4 yield the first 28.
        byte paddingLen = temp[temp.length - 1];
        if (paddingLen > 16) {
            throw new CryptoException(DbTextDecoder.decode(""));
        }
        byte[] result = new byte[temp.length - paddingLen];
        System.arraycopy(temp, 0, result, 0, temp.length - paddingLen);
        return result;
    }
}
