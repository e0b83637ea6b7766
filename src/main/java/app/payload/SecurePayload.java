package app.payload;

import util.ByteArrays;

public class SecurePayload extends TaggedPayload {
    public final byte[] data;

    public byte[] copyData() {
        return ByteArrays.copy(this.data);
    }

    public SecurePayload(byte[] bArr, String str) {
        // Always passes true as the secure flag to the base.
        super(true, str);
        this.data = ByteArrays.copy(bArr);
    }
}
