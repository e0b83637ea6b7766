/*
 * Gives the authenticator code secure random bytes and SHA-256 digests, and turns any failure into
 * an AuthException, so callers handle one error type.
 */
package etri.fido.auth.crypto;

import etri.fido.auth.common.AuthException;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class CryptoHelper {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void generateRandom(byte[] out) throws AuthException {
        // A null buffer is refused with an AuthException carrying the default code 1, before
        // SecureRandom is reached.
        if (out == null) throw new AuthException();
        RANDOM.nextBytes(out);
    }

    public static byte[] hashWithSHA256(byte[] in) throws AuthException {
        try {
            return MessageDigest.getInstance("SHA-256").digest(in);
        } catch (Exception e) {
            throw new AuthException(e.getMessage());
        }
    }
}
