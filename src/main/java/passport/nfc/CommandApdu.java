/*
 * Models an ISO/IEC 7816-4 command APDU as header fields plus optional data and an expected
 * length, and converts between that form and the raw bytes sent to the card. The byte-array
 * constructor parses both short and extended encodings. ofLe and ofData build commands that carry
 * only Le or only data, and toBytes picks the short or extended form from the sizes. Le is held as
 * a byte count, so 256 and 65536 stand for the zero-encoded maximums.
 */
package passport.nfc;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import util.HexUtil;

/**
 * CommandApdu represents a command APDU based on ISO/IEC 7816-4.
 */
public class CommandApdu {

    public int cla;
    public int ins;
    public int p1;
    public int p2;
    public byte[] data;
    /**
     * Null means no Le field is encoded at all.
     */
    public Integer le;

    public CommandApdu() {
    }

    public CommandApdu(byte[] bytes) {
        if (bytes.length < 4)
            throw new IllegalArgumentException("invalid apdu: " + HexUtil.toHexWithSeparator(bytes, ""));

        // Bytes are stored as signed ints, so a byte of 0x80 or above becomes negative. toBytes
        // casts each field back to byte, which restores the original octet.
        this.cla = bytes[0];
        this.ins = bytes[1];
        this.p1 = bytes[2];
        this.p2 = bytes[3];

        if (bytes.length == 4)
            return;


        // extended length
        int offset = (bytes[4] & 0xFF) == 0 && bytes.length > 5 ? 3 : 1;

        // offset is the size of the first length field: a leading 00 followed by more bytes marks
        // the 3-byte extended form, otherwise it is 1 byte. The bytes are left-padded to 4 so
        // getInt reads them as an unsigned big-endian value, for example 00 01 00 gives 256.
        byte[] lb = Arrays.copyOfRange(bytes, 4, 4 + offset);
        byte[] zeroes = new byte[4 - lb.length];
        ByteBuffer temp = ByteBuffer.allocate(4)
                .put(zeroes)
                .put(lb);
        int lc = temp.getInt(0);

        // Nothing follows the length field, so it was Le rather than Lc. Zero means the maximum:
        // 00 B0 00 00 00 yields le 256, and an extended 00 00 00 yields 65536.
        if (bytes.length == 4 + offset) {
            le = lc != 0 ? lc : offset == 1 ? 256 : 65536;
            return;
        }

        // Otherwise the field was Lc, and that many data bytes must follow it.
        if (bytes.length < 4 + offset + lc)
            throw new IllegalArgumentException("invalid apdu: " + HexUtil.toHexWithSeparator(bytes, ""));

        this.data = Arrays.copyOfRange(bytes, 4 + offset, 4 + offset + lc);

        if (bytes.length == 4 + offset + lc)
            return;

        // Leftover bytes are Le: 1 byte in short form, 2 in extended form, because the 00 prefix
        // is not repeated. For example 00 A4 04 0C 02 3F 00 00 parses to data 3F 00 and le 256.
        int leLen = bytes.length - (4 + offset + lc);
        if ((offset != 1 || leLen != 1) && (offset != 3 || leLen != 2)) {
            throw new IllegalArgumentException("invalid apdu: " + HexUtil.toHexWithSeparator(bytes, ""));
        }

        byte[] leb = Arrays.copyOfRange(bytes, 4 + offset + lc, bytes.length);
        byte[] zeroes1 = new byte[4 - leb.length];
        ByteBuffer temp1 = ByteBuffer.allocate(4)
                .put(zeroes1)
                .put(leb);
        int le1 = temp1.getInt(0);
        this.le = le1 != 0 ? le1 : offset == 1 ? 256 : 65536;
    }

    /**
     * Leaves data null, so toBytes writes only the header and Le.
     */
    public static CommandApdu ofLe(int cla, int ins, int p1, int p2, int le) {
        CommandApdu apdu = new CommandApdu();

        apdu.cla = cla;
        apdu.ins = ins;
        apdu.p1 = p1;
        apdu.p2 = p2;

        apdu.le = le;

        return apdu;
    }


    /**
     * Leaves le null, so no Le byte is sent.
     */
    public static CommandApdu ofData(int cla, int ins, int p1, int p2, byte[] data) {
        CommandApdu apdu = new CommandApdu();

        apdu.cla = cla;
        apdu.ins = ins;
        apdu.p1 = p1;
        apdu.p2 = p2;

        apdu.data = data;

        return apdu;
    }

    public byte[] toBytes() {
        ByteBuffer header, Data = ByteBuffer.allocate(0), le = ByteBuffer.allocate(0);

        boolean extLength = false;

        // The extended form is needed once data exceeds 255 bytes or more than 256 bytes are
        // expected, and it then applies to both Lc and Le.
        if (data != null && data.length > 0xFF)
            extLength = true;
        else if (this.le != null && this.le > 256)
            extLength = true;

        header = ByteBuffer.allocate(4);
        header.put((byte) cla)
                .put((byte) ins)
                .put((byte) p1)
                .put((byte) p2);

        if (data != null) {
            if (!extLength) {
                Data = ByteBuffer.allocate(data.length + 1);
                Data.put((byte) this.data.length);
            } else {
                if (this.data.length > 0xFFFF)
                    throw new IllegalStateException("invalid data length: " + this.data.length);

                Data = ByteBuffer.allocate(data.length + 3);
                // Extended Lc is 00 followed by a big-endian 16-bit length, so 300 data bytes give
                // 00 01 2C.
                Data.put((byte) 0);
                Data.put((byte) (this.data.length / 256));
                Data.put((byte) (this.data.length % 256));
            }
            Data.put(this.data);
        }

        if (this.le != null) {
            if (!extLength) {
                le = ByteBuffer.allocate(1);
                // A short Le of 256 casts to byte 00, the encoding the parser reads back as 256.
                le.put(this.le.byteValue());
            } else if (this.le > 0x10000)
                throw new IllegalStateException("invalid le: " + this.le);
            else if (this.data == null) {
                // Without data, extended Le carries its own 00 prefix; after an extended Lc it is
                // only two bytes. 65536 encodes as 00 00 because 65536/256 is 256, which casts to
                // 0.
                le = ByteBuffer.allocate(3);
                le.put((byte) 0);
                le.put((byte) (this.le / 256));
                le.put((byte) (this.le % 256));
            } else {
                le = ByteBuffer.allocate(2);
                le.put((byte) (this.le / 256));
                le.put((byte) (this.le % 256));
            }
        }

        int headerLen = header.limit();
        int dataLen = Data.limit();
        int leLen = le.limit();

        ByteBuffer buffer = ByteBuffer.allocate(headerLen + dataLen + leLen);
        // The puts above left each part's position at its end, so without rewind put would copy
        // nothing.
        buffer.put((ByteBuffer) ((Buffer) header).rewind());
        buffer.put((ByteBuffer) ((Buffer) Data).rewind());
        buffer.put((ByteBuffer) ((Buffer) le).rewind());
        return buffer.array();
    }

    @Override
    public String toString() {
        // Works from the encoded bytes, so it throws the same IllegalStateException as toBytes
        // when a field is too large.
        return HexUtil.toHexWithSeparator(toBytes(), " ");
    }
}
