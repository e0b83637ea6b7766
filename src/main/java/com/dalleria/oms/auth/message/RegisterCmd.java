/*
 * Converts a register command between its fields and a tag-length-value byte layout: encode writes
 * one outer record whose value holds nested records in a fixed order, and parse reads that same
 * order back into a new instance. encode first calls encodedLength, which calls validate, so the
 * required fields are checked and the buffer is sized before any byte is written. appId and
 * uvToken are optional and are written or read only when present, while the other five fields are
 * required by validate. Each record is a two-byte tag and a two-byte length written through
 * TLVHelper, followed by the value bytes.
 */
package com.dalleria.oms.auth.message;

import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.asm.command.RegisterOut;
import com.dalleria.oms.auth.utility.crypto.DebugLog;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.TLVHelper;

import java.util.Arrays;

/**
 * Instances are mutable holders: parse fills one through the setters, and encode reads the fields
 * directly.
 */
public class RegisterCmd {

    private static final String TAG = "RegisterCmd";

    /**
     * Boxed Byte and Short let null mean unset for the index and attestation type, and validate
     * rejects null for both.
     */
    private Byte                authenticatorIndex;         /** TAG: 0x280D */
    private byte[]              finalChallengeHash;         /** TAG: 0x2E0A */
    private byte[]              khAccessToken;              /** TAG: 0x2805 */
    private byte[]              username;                   /** TAG: 0x2806 */
    private Short               attestationType;            /** TAG: 0x2807 */
    private byte[]              uvToken;                    /** TAG: 0x2803 */
    private byte[]              appId;                      /** TAG: 0x2804 */


    /** TLV tags */
    private static final short   TAG_REGISTER_CMD    = (short) 13314;
    /**
     * Tag values are written in decimal and each matches the hex noted beside its field, for
     * example 10253 is 0x280D; the outer tag 13314 is 0x3402.
     */
    private static final short   TAG_AUTHENTICATOR_INDEX = (short) 10253;
    private static final short   TAG_APP_ID          = (short) 10244;
    private static final short   TAG_FINAL_CHALLENGE_HASH = (short) 11786;
    private static final short   TAG_USERNAME        = (short) 10246;
    private static final short   TAG_ATTESTATION_TYPE = (short) 10247;
    private static final short   TAG_KH_ACCESS_TOKEN = (short) 10245;
    private static final short   TAG_UV_TOKEN        = (short) 10243;

    /**
     * Encode this into byte array
     */
    public byte[]   encode()
            throws AuthException {
        byte[]      encoded;
        short       length;

        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));

        // Only IndexOutOfBoundsException is caught and turned into AuthException here; an
        // AuthException thrown by encodedLength passes straight through to the caller.
        try {
            /** Cannot encode without valid field */
            length = encodedLength();
            // The size comes from encodedLength, which runs validate first, so a missing required
            // field throws before allocation and the writes below can dereference the required
            // arrays without null checks.
            encoded = new byte[length];

            /** OUTER TLV : TAG */
            TLVHelper.setTag(TAG_REGISTER_CMD, encoded, 0);
            /** OUTER TLV : LENGTH */
            TLVHelper.setLength((short)(encoded.length - 4), encoded, 2);

            // The outer value length excludes its own 4-byte header. The authenticator index
            // record has a fixed layout: tag at 4, length 1 at 6, and the single value byte at 8,
            // so the next record starts at 9.
            TLVHelper.setTag(TAG_AUTHENTICATOR_INDEX, encoded, 4);
            TLVHelper.setLength((short)1, encoded, 6);
            // Unboxes the Byte, which validate has already ensured is not null.
            encoded[8] = authenticatorIndex;

            /** ext) Encode appId field */
            int offset = 9;
            // From here offset is the write position, and each record moves it forward by its
            // value length plus 4 header bytes.
            if (null != appId) {
                TLVHelper.setTag(TAG_APP_ID, encoded, offset);
                TLVHelper.setLength((short) appId.length, encoded, offset + 2);
                TLVHelper.setValue(appId, encoded, offset + 4);
                offset += appId.length + 4;
            }


            /** INNER TLV : TAG */
            TLVHelper.setTag(TAG_FINAL_CHALLENGE_HASH, encoded, offset);
            /** INNER TLV : LENGTH */
            TLVHelper.setLength((short) finalChallengeHash.length, encoded, offset + 2);
            /** INNER TLV : VALUE */
            TLVHelper.setValue(finalChallengeHash, encoded, offset + 4);
            offset += finalChallengeHash.length + 4;

            /** EXT TLV : TAG */
            TLVHelper.setTag(TAG_USERNAME, encoded, offset);
            /** EXT TLV : LENGTH */
            TLVHelper.setLength((short) username.length, encoded, offset + 2);
            /** EXT TLV : VALUE */
            TLVHelper.setValue(username, encoded, offset + 4);
            offset += username.length + 4;

            /** EXT TLV : TAG */
            TLVHelper.setTag(TAG_ATTESTATION_TYPE, encoded, offset);
            /** EXT TLV : LENGTH */
            TLVHelper.setLength((short) 2, encoded, offset + 2);
            /** EXT TLV : VALUE */
            TLVHelper.setShortValue(attestationType, encoded, offset + 4);
            // attestationType always takes a two-byte value, so this step is 2 + 4 whatever the
            // value is.
            offset += 2 + 4;

            /** EXT TLV : TAG */
            TLVHelper.setTag(TAG_KH_ACCESS_TOKEN, encoded, offset);
            /** EXT TLV : LENGTH */
            TLVHelper.setLength((short)khAccessToken.length, encoded, offset + 2);
            /** EXT TLV : VALUE */
            TLVHelper.setValue(khAccessToken, encoded, offset + 4);
            offset += khAccessToken.length + 4;

            /** ext) encode uvToken */
            if (null != uvToken) {
                // uvToken is written last, after khAccessToken, and parse relies on that order to
                // treat end of input as its absence.
                TLVHelper.setTag(TAG_UV_TOKEN, encoded, offset);
                TLVHelper.setLength((short) uvToken.length, encoded, offset + 2);
                TLVHelper.setValue(uvToken, encoded, offset + 4);
                offset += uvToken.length + 4;
            }

            // Cross-checks the bytes written against encodedLength. For example, with no appId or
            // uvToken, a 32-byte challenge hash, a 5-byte username and a 32-byte khAccessToken,
            // both reach 9 + 36 + 9 + 6 + 36 = 96, and the outer length field holds 92.
            if (offset != length) {
                OnePassLogger.e(TAG, DebugLog.decode(""),
                        RegisterOut.decode(""));

                OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
                throw new AuthException(DebugLog.decode(""));
            }

        } catch (IndexOutOfBoundsException e) {
            // Writes past the end of the buffer, raised as IndexOutOfBoundsException or its array
            // subclass, reach callers only as AuthException.
            OnePassLogger.e(TAG, RegisterOut.decode(""),
                    DebugLog.decode("") + e.getMessage());
            OnePassLogger.e(TAG, RegisterOut.decode(""), DebugLog.decode(""));

            OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
            throw new AuthException(RegisterOut.decode(""));
        }

        OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
        return encoded;
    }

    /**
     * Parse encoded content and create RegisterCmd instance
     */
    public static RegisterCmd   parse(byte[] src)
            throws AuthException {
        RegisterCmd             received;
        int                     offset;
        short                   tag;
        short                   len;

        OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));

        try {
            // A new instance is filled field by field through the setters and is returned only
            // once the input has been consumed exactly.
            received = new RegisterCmd();
            offset = 0;
            // The check sits inside the try; a null src throws an AuthException with no message.
            if (src == null) {
                OnePassLogger.e(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                throw new AuthException();
            }

            /** [TAG] */
            tag = TLVHelper.getTag(src, 0);
            // offset is moved past each tag and each length before the value is read, and each
            // record must appear at exactly the position encode writes it.
            offset += 2;
            if (tag != TAG_REGISTER_CMD) {
                OnePassLogger.e(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                throw new AuthException(RegisterOut.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getLength(src, offset);
            // The declared outer length must cover every byte after the 4-byte header. len is a
            // short widened to int before 4 is added, so a 96-byte input must declare 92.
            if ((len + 4) != src.length) {
                OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode(""));

                OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
                throw new AuthException(DebugLog.decode(""));
            }
            offset += 2;

            /** [TAG] */
            tag = TLVHelper.getTag(src, offset);
            offset += 2;
            if (tag != TAG_AUTHENTICATOR_INDEX) {
                OnePassLogger.e(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                throw new AuthException(RegisterOut.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getTag(src, offset);
            // The index record must declare length 1; any other value is rejected before the byte
            // at offset is read.
            if (len != 1) {
                OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode(""));

                OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
                throw new AuthException(DebugLog.decode(""));
            }
            offset += 2;

            /** [FIELD] */
            received.setAuthenticatorIndex(src[offset]);
            // len is 1 here, so this steps past the single index byte.
            offset += len;

            /** [TAG] */
            tag = TLVHelper.getTag(src, offset);
            // appId is optional, so its tag is peeked without advancing. When it is present, its
            // value is taken and the next tag is read at the new offset. On both paths tag then
            // holds the tag expected to be the challenge hash, and the shared offset += 2 below
            // skips it.
            if (tag == TAG_APP_ID) {
                // The appId length sits 2 bytes past its tag, and the value starts 4 bytes past
                // it.
                len = TLVHelper.getTag(src, offset + 2);

                received.setAppId(TLVHelper.getValue(src, offset + 4, len));
                offset += len + 4;

                tag = TLVHelper.getTag(src, offset);
            }
            offset += 2;

            if (tag != TAG_FINAL_CHALLENGE_HASH) {
                OnePassLogger.e(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                throw new AuthException(RegisterOut.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getTag(src, offset);
            offset += 2;

            /** [FIELD] */
            received.setFinalChallengeHash(TLVHelper.getValue(src, offset, len));
            offset += len;


            /** [TAG] */
            tag = TLVHelper.getTag(src, offset);
            offset += 2;
            if (tag != TAG_USERNAME) {
                OnePassLogger.e(TAG, DebugLog.decode(""),
                        RegisterOut.decode(""));

                OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
                throw new AuthException(DebugLog.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getTag(src, offset);
            offset += 2;

            /** [FIELD] */
            received.setUsername(TLVHelper.getValue(src, offset, len));
            offset += len;


            /** [TAG] */
            tag = TLVHelper.getTag(src, offset);
            offset += 2;
            if (tag != TAG_ATTESTATION_TYPE) {
                OnePassLogger.e(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                throw new AuthException(RegisterOut.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getTag(src, offset);
            offset += 2;

            /** [FIELD] */
            received.setAttestationType(Short.valueOf(TLVHelper.getShortValue(src, offset)));
            // The value is always read as two bytes, while the position moves by the declared
            // length; encode always declares 2.
            offset += len;

            /** [TAG] */
            tag = TLVHelper.getTag(src, offset);
            offset += 2;
            if (tag != TAG_KH_ACCESS_TOKEN) {
                OnePassLogger.e(TAG, DebugLog.decode(""),
                        RegisterOut.decode(""));

                OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
                throw new AuthException(DebugLog.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getTag(src, offset);
            offset += 2;

            /** [FIELD] */
            received.setKhAccessToken(TLVHelper.getValue(src, offset, len));
            offset += len;

            /** ext) uvToken is optional */
            if (offset == src.length) {
                // Input that ends right after khAccessToken means no uvToken, and the instance is
                // returned with uvToken left null.
                OnePassLogger.w(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));
                received.setUvToken(null);

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                return received;
            }

            /** [TAG] */
            tag = TLVHelper.getTag(src, offset);
            offset += 2;
            // Anything after khAccessToken other than a uvToken record is rejected.
            if (tag != TAG_UV_TOKEN) {
                OnePassLogger.e(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                throw new AuthException(RegisterOut.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getTag(src, offset);
            offset += 2;

            /** [FIELD] */
            received.setUvToken(TLVHelper.getValue(src, offset, len));
            offset += len;

            // Trailing bytes after uvToken are rejected, so parsing succeeds only when the records
            // end exactly at src.length.
            if (offset != src.length) {
                OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode(""));

                OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
                throw new AuthException(DebugLog.decode(""));
            }

            OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
            return received;
        }
        catch (IndexOutOfBoundsException e) {
            // As in encode, reads past the end of src that surface as IndexOutOfBoundsException
            // become AuthException.
            OnePassLogger.e(TAG, RegisterOut.decode(""), DebugLog.decode("") + e.getMessage());
            OnePassLogger.e(TAG, RegisterOut.decode(""), DebugLog.decode(""));
            OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
            throw new AuthException(RegisterOut.decode(""));
        }
    }

    /**
     * Decode an obfuscated string by XOR-ing its characters alternately with 0x2b and 0x3b, from the end
     */
    public static String decode(String s) {
        // Characters are handled in pairs from the end: position i gets 0x2b and position i-1 gets
        // 0x3b. Because pairing starts at the end, which constant a character gets depends on the
        // string's length; for a 3-character input, indices 2 and 0 use 0x2b and index 1 uses
        // 0x3b.
        int length = s.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            char charAt = s.charAt(i);
            int next = i - 1;
            chars[i] = (char) (charAt ^ 0x2b);
            // The loop stops after index 0 is handled alone, which happens only for odd lengths.
            if (next < 0) {
                break;
            }
            // Moves back two places, past the pair just handled.
            i = next - 1;
            chars[next] = (char) (s.charAt(next) ^ 0x3b);
        }
        return new String(chars);
    }


    /**
     * Getter, Setter
     */
    public Short getAttestationType() {
        return attestationType;
    }

    public Byte getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public void setAuthenticatorIndex(Byte authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public byte[] getFinalChallengeHash() {
        return finalChallengeHash;
    }

    /**
     * The field keeps the caller's array itself, so later changes to that array show up in encode
     * output; the other array setters behave the same way.
     */
    public void setFinalChallengeHash(byte[] finalChallengeHash) {
        this.finalChallengeHash = finalChallengeHash;
    }

    public byte[] getUsername() {
        return username;
    }

    public void setUsername(byte[] username) {
        this.username = username;
    }

    public void setUvToken(byte[] uvToken) {
        this.uvToken = uvToken;
    }

    public byte[] getUvToken() {
        return uvToken;
    }

    public byte[]   getAppId() {
        return appId;
    }

    public void setAttestationType(Short attestationType) {
        this.attestationType = attestationType;
    }


    public void setAppId(byte[] appId) {
        this.appId = appId;
    }

    public byte[]    getKhAccessToken() {
        return khAccessToken;
    }

    public void setKhAccessToken(byte[] khAccessToken) {
        this.khAccessToken = khAccessToken;
    }


    /**
     * Utility
     */
    /**
     * Return length of encoded content
     */
    public short   encodedLength()
        throws AuthException {
        short       length;

        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));

        // Validation runs first so the required arrays read below are non-null; its AuthException
        // is logged and rethrown unchanged.
        try {
            validate();
        }
        catch (AuthException e) {
            OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode("") + e.getMessage());

            OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
            throw e;
        }

        /** OUTER TLV: TAG + LENGTH, AUTHENTICATOR INDEX TLV: TAG + LENGTH + AUTHENTICATOR INDEX */
        length = 4 + 5;

        // Optional records count only when set, matching the null checks encode uses to decide
        // whether to write them.
        if (null != appId) {
            /** INNER TLV: TAG + LENGTH + appId */
            length += appId.length + 4;
        }

        /**  INNER TLV: TAG + LENGTH + finalChallengeHash */
        length += finalChallengeHash.length + 4;

        /** EXT TLV: TAG + LENGTH + username */
        length += username.length + 4;

        /** EXT TLV: TAG + LENGTH + attestationType */
        length += 2 + 4;

        /** EXT TLV: TAG + LENGTH + khAccessToken */
        length += khAccessToken.length + 4;

        /** ext) uvToken */
        if (null != uvToken) {
            /** EXT TLV: TAG + LENGTH + uvToken */
            length += uvToken.length + 4;
        }

        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
        // length is a short, and each += narrows silently, so a total above 32767 wraps to a
        // negative or smaller value rather than failing here.
        return length;
    }

    /**
     * Sums sizes only for the fields that are set and never validates. The challenge hash,
     * khAccessToken and username each count 2 plus their length, while uvToken and appId count 4
     * plus theirs, and authenticatorIndex and attestationType are not counted. The sum is kept in
     * an int and narrowed to short only on return. For example, a 32-byte hash, a 32-byte token
     * and a 5-byte username with no optional fields give 34 + 34 + 7 = 75.
     */
    public short   innerLength() {
        int length;

        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
        length = 0;

        /** finalChallengeHash */
        if (null != finalChallengeHash) {
            length += 2 + finalChallengeHash.length;
        }

        if (null != khAccessToken) {
            length += 2 + khAccessToken.length;
        }

        if (null != username) {
            length += 2 + username.length;
        }

        if (null != uvToken) {
            length += 4 + uvToken.length;
        }

        if (null != appId) {
            length += 4 + appId.length;
        }

        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
        return (short) length;
    }

    /**
     * Check that all required fields are set and attestationType is valid
     */
    public boolean  validate()
        throws AuthException {
        // Checks run in field order and stop at the first failure. The method reports problems by
        // throwing and otherwise returns true. appId and uvToken are not checked, since both are
        // optional.
        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));

        if (null == authenticatorIndex) {
            OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode(""));

            OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
            throw new AuthException(DebugLog.decode(""));
        }

        if (null == finalChallengeHash) {
            OnePassLogger.e(TAG, RegisterOut.decode(""), DebugLog.decode(""));

            OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
            throw new AuthException(RegisterOut.decode(""));
        }

        if (null == username) {
            OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode(""));

            OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
            throw new AuthException(DebugLog.decode(""));
        }

        if (null == attestationType) {
            OnePassLogger.e(TAG, RegisterOut.decode(""), DebugLog.decode(""));

            OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
            throw new AuthException(RegisterOut.decode(""));
        }
        // Only these two values pass. The null check just above must come first, because calling
        // shortValue on a null Short would throw NullPointerException.
        if (attestationType.shortValue() != 15879 && attestationType.shortValue() != 15880) {
            OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode(""));

            OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
            throw new AuthException(DebugLog.decode(""));
        }

        if (null == khAccessToken) {
            OnePassLogger.e(TAG, RegisterOut.decode(""), DebugLog.decode(""));

            OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
            throw new AuthException(RegisterOut.decode(""));
        }

        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
        return true;
    }

    @Override
    public String   toString() {
        // Arrays.toString prints null for an unset array, and unset boxed fields print null too;
        // byte arrays appear as lists of signed decimal values.
        return          DebugLog.decode("") + authenticatorIndex
                + RegisterOut.decode("") + Arrays.toString(finalChallengeHash)
                + DebugLog.decode("") + Arrays.toString(khAccessToken)
                + RegisterOut.decode("") + Arrays.toString(username)
                + DebugLog.decode("") + Arrays.toString(uvToken)
                + RegisterOut.decode("") + Arrays.toString(appId)
                + DebugLog.decode("") + attestationType
                + RegisterOut.decode("");
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeString(String s) {
        return s;
    }
}
