package passport.nfc;

import java.io.IOException;
import java.util.Arrays;

import javax.crypto.Cipher;

import apdu.ApduResponse;

/**
 * A secure-messaging response whose data is the object 86 L 01 || 3DES-CBC(ksEnc, padded data).
 */
public class SecureResponseApdu {
    public final ApduResponse response;
    public final byte[] ksEnc;

    public SecureResponseApdu(ApduResponse response, byte[] ksEnc) {
        this.response = response;
        this.ksEnc = ksEnc;
    }

    public byte[] decrypt() throws IOException {
        byte[] d = response.data;
        if (d.length < 3 || (d[0] & 0xFF) != 0x86)
            throw new IOException("no encrypted data object in the response");
        int lengthBytes = (d[1] & 0xFF) == 0x81 ? 2 : (d[1] & 0xFF) == 0x82 ? 3 : 1;
        int length = lengthBytes == 1 ? d[1] & 0xFF
                : lengthBytes == 2 ? d[2] & 0xFF : ((d[2] & 0xFF) << 8) | (d[3] & 0xFF);
        int start = 1 + lengthBytes;
        // the first value byte is the padding indicator 01
        byte[] encrypted = Arrays.copyOfRange(d, start + 1, start + length);
        return SecureMessaging.unpadIso9797(SecureMessaging.tdesCbc(encrypted, ksEnc, Cipher.DECRYPT_MODE));
    }
}
