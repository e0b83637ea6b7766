/*
 * Holds an upper-cased MRZ string and hashes it into the 16-byte key seed that SecureMessaging
 * uses for its BAC encryption and MACs. SecureMessaging calls deriveKeySeed afresh at each step
 * instead of caching the result.
 */
package passport.nfc;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;

public class MrzKeySeed {
    public MrzKeySeed(String value) {
        // Upper-casing with Locale.US keeps the result independent of the device locale.
        this.mrz = value.toUpperCase(Locale.US);
    }

    public byte[] deriveKeySeed() {
        MessageDigest cryptor;
        try {
            cryptor = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        byte[] inBytes = mrz.getBytes();
        byte[] digest = cryptor.digest(inBytes);
        // Keeps the first 16 of SHA-1's 20 bytes, the size of a two-key triple-DES key and the
        // length retailMac requires.
        return Arrays.copyOf(digest, 16);
    }

    public byte[] encryptWithKeySeed(byte[] message) {
        byte[] mrzBytes = mrz.getBytes();
        byte[] messageWithCheckSum = ByteBuffer.allocate(mrzBytes.length + 4)
                .put(mrzBytes)
                .put(new byte[]{(byte) 0x80, 0x00, 0x00, 0x00})
                .array();
        byte[] key = ByteBuffer.allocate(message.length + 8)
                .put(message)
                .put(Arrays.copyOfRange(message, 0, 8))
                .array();

        return SecureMessaging.tdesCbc(messageWithCheckSum, key, Cipher.ENCRYPT_MODE);
    }

    public String mrz;
}
