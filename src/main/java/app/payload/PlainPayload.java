package app.payload;

import util.ByteArrays;

public class PlainPayload extends TaggedPayload {
    public final byte[] data;

    public byte[] copyData() {
        return ByteArrays.copy(this.data);
    }

    public PlainPayload(byte[] bArr, String str) {
        // Always passes false as the secure flag to the base.
        super(false, str);
        this.data = ByteArrays.copy(bArr);
    }
}
