/*
 * Converts a deregister command to and from a TLV byte array in which each element has a 2-byte
 * tag, then a 2-byte length, then the value. parse walks the array at fixed and computed offsets,
 * checks each expected tag and the overall length, and fills a new instance through its setters.
 * encode first calls encodedLength, which runs validate, then writes the same layout into an array
 * of exactly that size. All failures, including reads or writes past the array end, leave as
 * AuthException.
 */
package com.dalleria.oms.auth.message;

import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.auth.utility.crypto.DerParser;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.TLVHelper;

import java.util.Arrays;

/**
 * Deregister command message, encoded as TLV (2-byte tag, 2-byte length, value):
 * <pre>
 * 3404 : command
 *     280D : authenticatorIndex (length 1)
 *     2804 : appId (may be absent)
 *     2E09 : keyId
 *     2805 : khAccessToken
 * </pre>
 */
public class DeregisterCmd {
    private static final String TAG = "DeregisterCmd";
    private byte[] appId;
    private byte[] keyId;
    private byte[] khAccessToken;
    /**
     * Boxed so that null means the index was never set; validate rejects null, and encode unboxes
     * it only after that check.
     */
    private Byte authenticatorIndex;

    /**
     * Builds a command from a complete TLV buffer; the value nested inside the outer 3404 element
     * must end exactly at the array end.
     */
    public static DeregisterCmd parse(byte[] data) throws AuthException {
        OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
        try {
            DeregisterCmd dereg = new DeregisterCmd();
            if (data == null) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException();
            }
            // 13316 is 0x3404, the outer command tag at offset 0.
            if (TLVHelper.getTag(data, 0) != 13316) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException(DerParser.xorString(""));

            }
            // The outer length covers everything after the 4-byte outer header. Adding 4 must give
            // the whole array length, so both truncated input and trailing bytes are rejected.
            if (TLVHelper.getLength(data, 2) + 4 != data.length) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException(DerParser.xorString(""));
            }
            // 10253 is 0x280D, the authenticatorIndex tag, which must come first inside the
            // command.
            if (TLVHelper.getTag(data, 4) != 10253) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException(DerParser.xorString(""));
            }

            // The 2-byte field at offset 6 is read with getTag and used as the index length, which
            // must be exactly 1; the index byte therefore sits at offset 8.
            short authenticatorIndexLength = TLVHelper.getTag(data, 6);
            if (authenticatorIndexLength != 1) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException(DerParser.xorString(""));
            }
            dereg.setAuthenticatorIndex(data[8]);
            // 1 + 4 + 4 = 9: the outer header, the index header and the one index byte, so the
            // next element starts at offset 9.
            int next_tag_off = authenticatorIndexLength + 4 + 4;
            short tag = TLVHelper.getTag(data, next_tag_off);
            // 10244 is 0x2804, the optional appId. When it is absent, appId stays null and keyId
            // is expected at offset 9.
            if (tag == 10244) {
                short appIdLength = TLVHelper.getTag(data, next_tag_off + 2);
                dereg.setAppId(TLVHelper.getValue(data, next_tag_off + 4, appIdLength));
                // Skips the appId header and value. For example, a 10-byte appId moves the offset
                // from 9 to 23.
                next_tag_off += appIdLength + 4;
            }
            short keyIdTag = TLVHelper.getTag(data, next_tag_off);
            // 11785 is 0x2E09, the keyId tag, which is mandatory.
            if (keyIdTag != 11785) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException(DerParser.xorString(""));
            }
            short keyIdLength = TLVHelper.getTag(data, next_tag_off + 2);

            dereg.setKeyId(TLVHelper.getValue(data, next_tag_off + 4, keyIdLength));

            next_tag_off = keyIdLength + 4 + next_tag_off;

            // 10245 is 0x2805, khAccessToken, which must be the last element.
            if (TLVHelper.getTag(data, next_tag_off) != 10245) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException();
            }
            short accessTokenLength = TLVHelper.getTag(data, next_tag_off + 2);
            dereg.setKhAccessToken(TLVHelper.getValue(data, next_tag_off + 4, accessTokenLength));
            // Without an appId, a 16-byte keyId and a 32-byte token place the token tag at 29, and
            // 32 + 4 + 29 = 65 must equal data.length.
            if (accessTokenLength + 4 + next_tag_off != data.length) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException(DerParser.xorString(""));
            } else {
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
            }
            return dereg;
        } catch (IndexOutOfBoundsException ie) {
            OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString("") + ie.getMessage());
            OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
            OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
            throw new AuthException(DerParser.xorString(""));
        }
    }

    public Byte getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public void setAuthenticatorIndex(Byte authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    /**
     * Computes the total encoded size, outer header included, after validate confirms the required
     * fields. Example without appId: 4 + 5 + (4 + 16) + (4 + 32) = 65.
     */
    public short encodedLength() throws AuthException {

        OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
        try {
            validate();
        } catch (AuthException e) {
            OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString("") + e.getMessage());
            OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
            throw e;
        }
        short len = (short) 4;  // cmd type

        // The index element is always a 4-byte header plus one value byte.
        len += (short) (4 + 1);  // authenticatorIndex
        // appId is optional, so it adds bytes only when it is set; a null appId is left out of the
        // encoding.
        if (appId != null) {
            len += (short) (4 + appId.length);
        }

        len += (short) (4 + keyId.length);
        len += (short) (4 + khAccessToken.length);

        OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
        return len;

    }

    /**
     * Either returns true or throws; it never returns false. appId is not checked because it is
     * optional.
     */
    public boolean validate() throws AuthException {

        OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
        if (authenticatorIndex == null) {
            OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
            OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
            throw new AuthException(DerParser.xorString(""));
        }

        if (this.keyId == null) {
            OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
            OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
            throw new AuthException(DerParser.xorString(""));
        }
        if(this.khAccessToken == null) {
            OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
            OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
            throw new AuthException(DerParser.xorString(""));
        }
        OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));

        return true;
    }

    public byte[] getKeyId() {
        return keyId;
    }

    public void setKeyId(byte[] keyId) {
        this.keyId = keyId;
    }

    public byte[] getAppId() {
        return appId;
    }

    public void setAppId(byte[] appId) {
        this.appId = appId;
    }

    /**
     * Writes the layout that parse reads, at the same fixed offsets, into an array sized by
     * encodedLength.
     */
    public byte[] encode() throws AuthException {
        OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
        try {
            short tlvLen = encodedLength();
            byte[] tlv = new byte[tlvLen];
            TLVHelper.setTag((short) 13316, tlv, 0);
            // The outer length excludes its own 4-byte header, matching the parse check that
            // length + 4 equals the array size.
            TLVHelper.setLength((short) (tlvLen - 4), tlv, 2);
            TLVHelper.setTag((short) 10253, tlv, 4);
            TLVHelper.setLength((short) 1, tlv, 6);
            // Unboxing is safe here because encodedLength has already run validate, which rejects
            // a null index.
            byte authenticatorIndexValue = authenticatorIndex;
            // Offset 9 follows the outer header, the index header and the index byte; keyId starts
            // here unless appId is written first.
            int keyIdTagOffset = 9;
            tlv[8] = authenticatorIndexValue;
            if (appId != null) {
                TLVHelper.setTag((short) 10244, tlv, 9);
                TLVHelper.setLength((short) appId.length, tlv, 11);
                TLVHelper.setValue(appId, tlv, 13);
                keyIdTagOffset = 9 + (appId.length + 4);
            }
            TLVHelper.setTag((short) 11785, tlv, keyIdTagOffset);
            TLVHelper.setLength((short) keyId.length, tlv, keyIdTagOffset + 2);
            TLVHelper.setValue(keyId, tlv, keyIdTagOffset + 4);

            // The token starts after the keyId header and value. For example, a keyIdTagOffset of
            // 9 and a 16-byte keyId put it at 29.
            int accessTokenTagOffset = keyId.length + 4 + keyIdTagOffset;
            TLVHelper.setTag((short) 10245, tlv, accessTokenTagOffset);
            TLVHelper.setLength((short) khAccessToken.length, tlv, accessTokenTagOffset + 2);
            TLVHelper.setValue(khAccessToken, tlv, accessTokenTagOffset + 4);

            // A cross-check that the last element ends exactly at the size that encodedLength
            // reported.
            if (khAccessToken.length + 4 + accessTokenTagOffset != tlvLen) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException(DerParser.xorString(""));
            }
            OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
            return tlv;
        } catch (IndexOutOfBoundsException ie) {
            OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString("") + ie.getMessage());
            OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
            OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
            throw new AuthException(DerParser.xorString(""));
        }

    }

    public byte[] getKhAccessToken() {
        return khAccessToken;
    }

    public void setKhAccessToken(byte[] khAccessToken) {
        this.khAccessToken = khAccessToken;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null arrays as "null", so an omitted appId still renders.
        return DerParser.xorString("") + authenticatorIndex +
                DerParser.xorString("") + Arrays.toString(appId) +
                DerParser.xorString("") + Arrays.toString(keyId) +
                DerParser.xorString("") + Arrays.toString(khAccessToken) + DerParser.xorString("");
    }
}
