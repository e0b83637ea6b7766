/*
 * Holds password and salt strings and converts a value between plainBytes and cipherBytes with
 * AesCipher. Callers set password and salt before either call; decrypt reads whatever cipherBytes
 * holds, whether set by encrypt or by the caller.
 */
package com.dalleria.oms.auth.utility.crypto;

import java.io.UnsupportedEncodingException;

public class SecureField {
    public byte[] cipherBytes;
    public byte[] plainBytes;
    public String password = "";
    public String salt = "";

    public String decrypt() {
        AesCipher decrypter = new AesCipher();
        try {
            // Password and salt bytes come from getBytes() in the platform default charset, so
            // both directions must run with the same default.
            this.plainBytes = decrypter.decrypt(this.cipherBytes, this.password.getBytes(), this.salt.getBytes());
        } catch (CryptoException exception) {
            exception.printStackTrace();
            // A cipher failure returns null, unlike the empty string returned when UTF-8 is
            // unsupported.
            return null;
        }
        byte[] dataBuffer = this.plainBytes;
        try {
            return new String(dataBuffer, "UTF-8");
        } catch (UnsupportedEncodingException exception2) {
            exception2.printStackTrace();
            return "";
        }
    }

    public void encrypt(String value) {
        byte[] data = value.getBytes();
        AesCipher encrypter = new AesCipher();
        try {
            this.cipherBytes = encrypter.encrypt(data, this.password.getBytes(), this.salt.getBytes());
            encrypter.encrypt(data, this.password.getBytes(), this.salt.getBytes());
            // plainBytes is refreshed by decrypting the new ciphertext.
            this.plainBytes = encrypter.decrypt(this.cipherBytes, this.password.getBytes(), this.salt.getBytes());
        } catch (CryptoException exception) {
            exception.printStackTrace();
            // On failure cipherBytes becomes null, while plainBytes keeps its previous value.
            this.cipherBytes = null;
        }
    }
}
