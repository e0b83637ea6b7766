/*
 * encryptPayload calls rsaEncrypt on the key bytes and Base64-encodes the result. It fills that
 * key part out to 256 characters with randomString filler, then prefixes the key part and the
 * payload with their lengths. The payload is appended as given and is not encrypted here, and any
 * failure ends in a null return.
 */
package crypto2;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.grid.Cell;
import keypad.SerializableKey;
import kotlin.random.Random;

public class PayloadEncryptor {

    /**
     * Each character is a lowercase letter a–z (code 97 onward) or one decimal digit, chosen by a
     * coin flip on Random.Default; a zero or negative length gives an empty string.
     */
    public static String randomString(int length) {
        Random randomGenerator = Random.Default;
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < length; i++) {
            if (randomGenerator.nextBoolean()) {
                buffer.append((char) (97 + randomGenerator.nextInt(26)));
            } else {
                // append(int) writes the digit's decimal text, which is one character because
                // nextInt(10) yields 0 to 9.
                buffer.append(randomGenerator.nextInt(10));
            }
        }
        return buffer.toString();
    }

    // Layout: key length padded to four characters, encrypted key, random filler up to 256 characters,
    // payload length padded to four characters, payload.
    public static String encryptPayload(String publicKey,String payload,byte[] aesKey) {
        try {

            byte[] keySigByte = rsaEncrypt(publicKey,aesKey);
            // The Base64 text passes through a decoded format string, then loses every occurrence
            // of a second decoded string; the resulting length sets both the filler size and the
            // key length field.
            String keySig = String.format(SerializableKey.xorDecode(""), Base64.encodeToString(keySigByte,Base64.DEFAULT));
            keySig = keySig.replace(Cell.unmask(""),"");

            // Example: a 172-character key part gets 84 filler characters; above 256 the count
            // goes negative and no filler is added.
            String endKeySig = randomString(256 - keySig.length());

            String keySigLengthStr = String.valueOf(keySig.length());
            String payloadLengthStr = String.valueOf(payload.length());
            int preKeySize = keySigLengthStr.length();
            int prePayloadSize = payloadLengthStr.length();

            // Adds one decoded prefix per missing digit: a length of 172 gets one, and a length of
            // 8 gets three.
            for(int i = 0; i < 4 - preKeySize; i++) {
                keySigLengthStr = new StringBuilder().insert(0, SerializableKey.xorDecode("")).append(keySigLengthStr).toString();
            }

            for(int i = 0; i < 4 - prePayloadSize; i ++) {
                payloadLengthStr = new StringBuilder().insert(0, Cell.unmask("")).append(payloadLengthStr).toString();
            }

            StringBuilder encryptPayload = new StringBuilder();
            encryptPayload.insert(0, keySigLengthStr)
                    .append(keySig)
                    .append(endKeySig)
                    .append(payloadLengthStr)
                    .append(payload);

            // This removal covers the whole assembled text and runs after both length fields were
            // computed.
            return encryptPayload
                    .toString().replace(SerializableKey.xorDecode(""),"");

        } catch (NoSuchAlgorithmException e) {
            // Every failure, checked or runtime, is printed and becomes null, so callers must
            // check the result.
            e.printStackTrace();
            return null;
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] rsaEncrypt(String key, byte[] byteRand) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key text is Base64-decoded into X.509 bytes; the key factory and cipher algorithm
        // names come from decoded strings, and exceptions propagate to encryptPayload.
        PublicKey publicKey = KeyFactory.getInstance(Cell.unmask(""))
                .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));

        Cipher cipher = Cipher.getInstance(SerializableKey.xorDecode(""));
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        return  cipher.doFinal(byteRand);
    }
}
