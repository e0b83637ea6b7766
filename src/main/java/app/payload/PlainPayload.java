/*
 * Wraps a byte array and a string tag as a non-private key parameter, cloning the bytes on
 * construction and on each copyData call.
 */
package app.payload;

import org.spongycastle.util.Arrays;

public class PlainPayload extends TaggedPayload {
    public final byte[] data;

    public byte[] copyData() {
        return Arrays.clone(this.data);
    }

    public PlainPayload(byte[] bArr, String str) {
        super(false, str);
        this.data = Arrays.clone(bArr);
    }
}
