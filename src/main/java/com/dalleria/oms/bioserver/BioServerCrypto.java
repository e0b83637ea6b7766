/*
 * Static byte-array crypto helpers: a SecureRandom byte generator, AES in CBC mode with PKCS#5
 * padding under a caller-supplied key, and RSA with PKCS#1 v1.5 padding using a key pair held in
 * the class and decoded through Base64URLHelper. Every public method logs its entry and exit
 * through OnePassLogger. Each one catches any exception, logs it and returns null, so callers
 * check for null instead of catching. No state is kept between calls; each call creates its own
 * Cipher or SecureRandom.
 */
package com.dalleria.oms.bioserver;

import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.asm.command.RegisterIn;
import com.dalleria.oms.asm.utility.Base64URLHelper;
import com.dalleria.oms.auth.utility.crypto.CipherEnvelope2;

import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BioServerCrypto {

    private static final String TAG = "BioServerCrypto";

    private static final String ALGORITHM_AES = "AES";
    private static final String TRANSFORMATION_AES = "AES/CBC/PKCS5Padding";
    private static final String TRANSFORMATION_RSA = "RSA/ECB/PKCS1Padding";
    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Returns size random bytes, and size 0 gives an empty array. A negative size throws
     * NegativeArraySizeException inside the try and yields null, as does an algorithm name
     * SecureRandom does not support.
     */
    public static byte[] generateRandomBytes(int size) {
        OnePassLogger.i(TAG, CipherEnvelope2.xorChars(""), RegisterIn.decodeString("") + size);

        try {
            byte[] out = new byte[size];
            SecureRandom rand = SecureRandom.getInstance(CipherEnvelope2.xorChars(""));
            rand.nextBytes(out);

            OnePassLogger.d(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars(""));

            return out;
        } catch (Exception e) {
            OnePassLogger.e(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars("") + e.getMessage());
            OnePassLogger.e(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars("") + e.getCause());
            OnePassLogger.d(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars(""));
            return null;
        }
    }

    /**
     * Output length is the input rounded up to the next 16-byte block, and a full padding block is
     * added when the input is already aligned: 20 bytes become 32, and 16 bytes also become 32.
     */
    public static byte[] aesEncrypt(final byte[] key, byte[] data) {
        OnePassLogger.d(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars(""));

        try {
            // AES keys must be 16, 24 or 32 bytes, or cipher.init throws. A null key throws on
            // key.length. Both cases end in a null return.
            SecretKeySpec keySpec = new SecretKeySpec(key, 0, key.length, ALGORITHM_AES);

            // CBC needs exactly 16 IV bytes, or init throws. aesDecrypt must derive the same bytes
            // for a round trip to succeed.
            final byte[] iv = RegisterIn.decodeString("").getBytes(CHARSET_UTF8);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION_AES);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            OnePassLogger.d(TAG, CipherEnvelope2.xorChars(""), RegisterIn.decodeString(""));

            return cipher.doFinal(data);
        } catch (Exception e) {
            OnePassLogger.e(TAG, CipherEnvelope2.xorChars(""), RegisterIn.decodeString("") + e.getMessage());
            OnePassLogger.d(TAG, CipherEnvelope2.xorChars(""), RegisterIn.decodeString(""));
            return null;
        }
    }

    /**
     * Reverses aesEncrypt. Input whose length is not a multiple of 16, or whose last block does
     * not unpad under this key, throws in doFinal and returns null.
     */
    public static byte[] aesDecrypt(final byte[] key, byte[] data) {
        OnePassLogger.d(TAG, CipherEnvelope2.xorChars(""), RegisterIn.decodeString(""));

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, 0, key.length, ALGORITHM_AES);

            // This IV comes from xorChars and getBytes() in the default charset, while aesEncrypt
            // uses decodeString and UTF-8. Both paths have to produce the same 16 bytes.
            final byte[] iv = CipherEnvelope2.xorChars("").getBytes();
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            final Cipher cipher = Cipher.getInstance(TRANSFORMATION_AES);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            OnePassLogger.d(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars(""));

            return cipher.doFinal(data);
        } catch (Exception e) {
            OnePassLogger.e(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars("") + e.getMessage());
            OnePassLogger.d(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars(""));
            return null;
        }
    }

    /**
     * Encrypts with the embedded public key, parsed from X.509 form on every call. PKCS#1 v1.5
     * padding limits input to the modulus size minus 11 bytes, for example 245 bytes for a
     * 2048-bit key; larger input returns null.
     */
    public static byte[] rsaEncrypt(byte[] data) {
        OnePassLogger.d(TAG, CipherEnvelope2.xorChars(""), RegisterIn.decodeString(""));

        byte[] result = null;
        try {
            // Only null is rejected here; an empty array goes on to the cipher.
            if (data == null) {
                OnePassLogger.w(TAG, CipherEnvelope2.xorChars(""), RegisterIn.decodeString(""));
                OnePassLogger.d(TAG, CipherEnvelope2.xorChars(""), RegisterIn.decodeString(""));
                return null;
            }

            Cipher encryptCipher = Cipher.getInstance(TRANSFORMATION_RSA);
            encryptCipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance(CipherEnvelope2.xorChars("")).generatePublic(new X509EncodedKeySpec(decodePublicKey())));

            result = encryptCipher.doFinal(data);
        } catch (Exception e) {
            OnePassLogger.e(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars("") + e.getMessage());
            OnePassLogger.e(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars("") + e.getCause());
        }

        OnePassLogger.d(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars(""));
        return result;
    }

    /**
     * Decrypts with the embedded PKCS#8 private key. Input must be one modulus-length block made
     * with the matching public key, or doFinal throws and null is returned.
     */
    public static byte[] rsaDecrypt(byte[] data) {
        OnePassLogger.d(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars(""));

        byte[] result = null;
        try {
            if (data == null || data.length <= 0) {
                OnePassLogger.w(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars(""));
                OnePassLogger.d(TAG, RegisterIn.decodeString(""), CipherEnvelope2.xorChars(""));
                return null;
            }

            Cipher encryptCipher = Cipher.getInstance(TRANSFORMATION_RSA);
            encryptCipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance(RegisterIn.decodeString("")).generatePrivate(new PKCS8EncodedKeySpec(decodePrivateKey())));

            result = encryptCipher.doFinal(data);
        } catch (Exception e) {
            OnePassLogger.e(TAG, CipherEnvelope2.xorChars(""), RegisterIn.decodeString("") + e.getMessage());
            OnePassLogger.e(TAG, CipherEnvelope2.xorChars(""), RegisterIn.decodeString("") + e.getCause());
        }

        OnePassLogger.d(TAG, CipherEnvelope2.xorChars(""), RegisterIn.decodeString(""));
        return result;
    }

    /**
     * Decodes the embedded key text with Base64URLHelper on each call; nothing is cached.
     */
    private static byte[] decodePrivateKey() {
        String key = "";

        return Base64URLHelper.decode(key);
    }

    private static byte[] decodePublicKey() {
        String key = "" +
        "";

        return Base64URLHelper.decode(key);
    }

    private static final String textS = "";

    private static final String textN = "";

    /**
     * XORs each char with 27 and keeps its position, so 'A' (65) becomes 'Z' (90). Applying it
     * twice returns the input, and a null text throws NullPointerException.
     */
    public static String xorDecode(String text) {
        char[] out = new char[text.length()];

        for (int i = text.length() - 1; i >= 0; i--) {
            out[i] = (char) (text.charAt(i) ^ 27);
        }

        return new String(out);
    }
}
