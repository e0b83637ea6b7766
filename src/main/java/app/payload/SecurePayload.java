/*
 * Wraps a byte array and a string tag as a private key parameter, cloning the bytes on
 * construction and on each copyData call.
 */
package app.payload;

import org.spongycastle.util.Arrays;

public class SecurePayload extends TaggedPayload {
    public final byte[] data;

    public byte[] copyData() {
        return Arrays.clone(this.data);
    }

    public SecurePayload(byte[] bArr, String str) {
        super(true, str);
        this.data = Arrays.clone(bArr);
    }
}
