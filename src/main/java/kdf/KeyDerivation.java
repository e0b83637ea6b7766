package kdf;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** Password-based key derivation (the named PBKDF of the JCE): keyLength bytes from password, salt, iterations. */
public class KeyDerivation {
    public static byte[] derive(String algorithm, byte[] password, byte[] salt, int iterations, int keyLength)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        char[] chars = new char[password.length];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (password[i] & 0xff);
        }
        PBEKeySpec spec = new PBEKeySpec(chars, salt, iterations, keyLength * 8);
        return SecretKeyFactory.getInstance(algorithm).generateSecret(spec).getEncoded();
    }
}
