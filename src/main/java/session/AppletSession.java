package session;

import java.io.IOException;
import java.util.Arrays;

import apdu.ApduResponse;
import cache.engine.DetectorResult;
import files.CardFiles;
import passport.nfc.ApduException;
import passport.nfc.CommandApdu;
import passport.nfc.MrzKeySeed;
import passport.nfc.PassportReader;
import passport.nfc.ReaderException;
import passport.nfc.SecureMessaging;

/**
 * A session with the residence card applet: the card type, the mutual authentication with the
 * card number and the card-face image read under secure messaging.
 */
public class AppletSession {
    public static final String DF_IMAGE = "D392F0004F0200000000000000000000";
    public static final String EF_FRONT_IMAGE = "0005";
    /** The card-face image file's size (7000 bytes). */
    public static final int FRONT_IMAGE_SIZE = 0x1B58;

    public final PassportReader reader;

    public AppletSession(PassportReader reader) {
        this.reader = reader;
    }

    /** Reads the card type (tag C1) from the MF. */
    public DetectorResult detect() throws IOException {
        reader.selectMf("3F00");
        reader.selectEf("000A");
        byte[] tlv = reader.readBinary(3);
        if ((tlv[0] & 0xFF) != 0xC1)
            throw new IOException("card type not found");
        return new DetectorResult(new String(Arrays.copyOfRange(tlv, 2, 2 + tlv[1])));
    }

    /**
     * Mutual authentication keyed by the card number, then VERIFY of the card number under the
     * session key. A wrong number throws ReaderException.
     */
    public void authenticate(MrzKeySeed key) throws ReaderException, IOException {
        byte[] rndIcc = reader.getChallenge(8);
        SecureMessaging channel = new SecureMessaging(key, rndIcc);
        channel.responseData = reader.externalAuthenticate(channel.buildAuthenticationData(), 0);
        channel.verifyAndDeriveKeys();
        reader.secureChannel = channel;
        byte[] encrypted = key.encryptWithKeySeed(channel.ksEnc);
        byte[] data = new byte[3 + encrypted.length];
        data[0] = (byte) 0x86;
        data[1] = (byte) (encrypted.length + 1);
        data[2] = 0x01;
        System.arraycopy(encrypted, 0, data, 3, encrypted.length);
        CommandApdu verify = CommandApdu.ofData(0x08, 0x20, 0, 0x86, data);
        ApduResponse response = reader.transmit(verify);
        if (response.getStatusWord() >> 8 == 0x63)
            throw new ReaderException("the card number is wrong");
        if (!response.isSuccess())
            throw new ApduException("VERIFY failed", response, verify);
    }

    /** Reads the card-face image under secure messaging. */
    public CardFiles readFiles() throws IOException {
        CardFiles result = new CardFiles();
        reader.selectDf(DF_IMAGE);
        reader.selectEf(EF_FRONT_IMAGE);
        result.files.put(reader.getSelectedPath(), reader.readSecureBinary(FRONT_IMAGE_SIZE));
        return result;
    }
}
