package passport.nfc;

import java.nio.ByteBuffer;

/**
 * SecureCommandApdu represents a secure command APDU based on ISO/IEC 7816-4 and ICAO Doc9303.
 */
public class SecureCommandApdu extends CommandApdu {

    public SecureCommandApdu(CommandApdu apdu) {
        // The header is copied by serializing and reparsing the plain command; the plain data is
        // then replaced.
        super(apdu.toBytes());
        // CLA 0x08 marks the command as secure messaging.
        this.cla = 0x08;

        // apdu.le must be non-null. The wrapped Le travels as tag 96, length 02 and two bytes,
        // e.g. 240 gives 96 02 00 F0.
        int le = apdu.le == 0 ? 256 : apdu.le;
        byte[] value = ByteBuffer.allocate(4)
                .put((byte) 0x96).put((byte) 0x02)
                .put((byte) (le / 256)).put((byte) (le % 256))
                .array();
        this.data = value;
        // Le 65536 makes toBytes use extended length and encode Le as 00 00.
        this.le = 65536;
    }
}
