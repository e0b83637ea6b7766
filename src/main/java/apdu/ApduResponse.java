/*
 * Splits a card's response bytes into the data and the two status bytes, and reads the status word
 * from them.
 */
package apdu;

import java.util.Arrays;
import java.util.Locale;

import util.HexUtil;

/**
 * A response APDU as the card sent it: the data, then SW1 SW2.
 */
public class ApduResponse {
    public final byte[] data;
    public final int sw1;
    public final int sw2;

    public ApduResponse(byte[] bytes) {
        if (bytes == null || bytes.length < 2)
            throw new IllegalArgumentException("a response APDU has at least two status bytes");
        data = Arrays.copyOf(bytes, bytes.length - 2);
        // The mask keeps each status byte unsigned. For {0x01, 0x90, 0x00}, data is {0x01} and the
        // status word is 0x9000, so isSuccess is true.
        sw1 = bytes[bytes.length - 2] & 0xFF;
        sw2 = bytes[bytes.length - 1] & 0xFF;
    }

    public int getStatusWord() {
        return (sw1 << 8) | sw2;
    }

    public boolean isSuccess() {
        return getStatusWord() == 0x9000;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "SW=%04X DATA=%s", getStatusWord(), HexUtil.toHex(data));
    }
}
