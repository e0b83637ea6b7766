package codec;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Keyed hash of the keypad's result text: HMAC-MD5 of the text under the session key, cut to length bytes. */
public class Digest {
    public static byte[] hash(String data, byte[] key, int length) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key, "HmacMD5"));
            byte[] out = new byte[length];
            System.arraycopy(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), 0, out, 0, length);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
