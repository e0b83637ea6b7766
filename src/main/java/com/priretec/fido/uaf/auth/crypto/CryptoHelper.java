/*
 * Static cryptographic helpers over the Java security providers. Every provider failure is
 * rethrown as AuthException with its message. hash and hashCertificate both return the plain
 * SHA-256 digest of their input, and generateRandom only calls fillRandom. A single SecureRandom
 * serves all random calls.
 */
package com.priretec.fido.uaf.auth.crypto;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.util.Base64URLHelper;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** SHA-256 hashes, HMAC and random bytes for the UAF protocol objects. */
public class CryptoHelper {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] digest(byte[] data) throws AuthException {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new AuthException(e.getMessage());
        }
    }

    public static byte[] hash(byte[] data) throws AuthException {
        return digest(data);
    }

    /** tls-server-end-point channel binding: the hash of the server certificate. */
    public static byte[] hashCertificate(byte[] certificate) throws AuthException {
        return digest(certificate);
    }

    /** HMAC-SHA256 of data under key, base64url. */
    public static String hmac(String data, String key) throws AuthException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and data are turned into bytes with the platform default charset, which is UTF-8
            // on Android. The 32-byte MAC is returned base64url-encoded.
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            return Base64URLHelper.encodeUrl(mac.doFinal(data.getBytes()));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new AuthException(e.getMessage());
        }
    }

    public static void fillRandom(byte[] out) throws AuthException {
        // Fills the whole array; an array of length zero is left as it is.
        RANDOM.nextBytes(out);
    }

    public static void generateRandom(byte[] out) throws AuthException {
        fillRandom(out);
    }
}
