package com.dalleria.oms.auth.message;

import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.asm.command.RegisterOut;
import com.dalleria.oms.auth.utility.crypto.DebugLog;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.TLVHelper;

import java.util.Arrays;

public class RegisterCmd {

    private static final String TAG = "RegisterCmd";

    private Byte                flag;                       /** TAG: 0x280D */
    private byte[]              keyData;                    /** TAG: 0x2E0A */
    private byte[]              appId;                      /** TAG: 0x2805 */
    private byte[]              signature;                  /** TAG: 0x2806 */
    private Short               kind;                       /** TAG: 0x2807 */
    private byte[]              trailer;                    /** TAG: 0x2803 */
    private byte[]              extra;                      /** TAG: 0x2804 */


    /** TLV tags */
    private static final short   TAG_REGISTER_CMD    = (short) 13314;
    private static final short   TAG_FLAG            = (short) 10253;
    private static final short   TAG_EXTRA           = (short) 10244;
    private static final short   TAG_KEY_DATA        = (short) 11786;
    private static final short   TAG_SIGNATURE       = (short) 10246;
    private static final short   TAG_KIND            = (short) 10247;
    private static final short   TAG_APP_ID          = (short) 10245;
    private static final short   TAG_TRAILER         = (short) 10243;

    /**
     * Encode this into byte array
     */
    public byte[]   encode()
            throws AuthException {
        byte[]      encoded;
        short       length;

        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));

        try {
            /** Cannot encode without valid field */
            length = encodedLength();
            encoded = new byte[length];

            /** OUTER TLV : TAG */
            TLVHelper.setTag(TAG_REGISTER_CMD, encoded, 0);
            /** OUTER TLV : LENGTH */
            TLVHelper.setLength((short)(encoded.length - 4), encoded, 2);

            TLVHelper.setTag(TAG_FLAG, encoded, 4);
            TLVHelper.setLength((short)1, encoded, 6);
            encoded[8] = flag;

            /** ext) Encode extra field */
            int offset = 9;
            if (null != extra) {
                TLVHelper.setTag(TAG_EXTRA, encoded, offset);
                TLVHelper.setLength((short) extra.length, encoded, offset + 2);
                TLVHelper.setValue(extra, encoded, offset + 4);
                offset += extra.length + 4;
            }


            /** INNER TLV : TAG */
            TLVHelper.setTag(TAG_KEY_DATA, encoded, offset);
            /** INNER TLV : LENGTH */
            TLVHelper.setLength((short) keyData.length, encoded, offset + 2);
            /** INNER TLV : VALUE */
            TLVHelper.setValue(keyData, encoded, offset + 4);
            offset += keyData.length + 4;

            /** EXT TLV : TAG */
            TLVHelper.setTag(TAG_SIGNATURE, encoded, offset);
            /** EXT TLV : LENGTH */
            TLVHelper.setLength((short) signature.length, encoded, offset + 2);
            /** EXT TLV : VALUE */
            TLVHelper.setValue(signature, encoded, offset + 4);
            offset += signature.length + 4;

            /** EXT TLV : TAG */
            TLVHelper.setTag(TAG_KIND, encoded, offset);
            /** EXT TLV : LENGTH */
            TLVHelper.setLength((short) 2, encoded, offset + 2);
            /** EXT TLV : VALUE */
            TLVHelper.setShortValue(kind, encoded, offset + 4);
            offset += 2 + 4;

            /** EXT TLV : TAG */
            TLVHelper.setTag(TAG_APP_ID, encoded, offset);
            /** EXT TLV : LENGTH */
            TLVHelper.setLength((short)appId.length, encoded, offset + 2);
            /** EXT TLV : VALUE */
            TLVHelper.setValue(appId, encoded, offset + 4);
            offset += appId.length + 4;

            /** ext) encode trailer */
            if (null != trailer) {
                TLVHelper.setTag(TAG_TRAILER, encoded, offset);
                TLVHelper.setLength((short) trailer.length, encoded, offset + 2);
                TLVHelper.setValue(trailer, encoded, offset + 4);
                offset += trailer.length + 4;
            }

            if (offset != length) {
                OnePassLogger.e(TAG, DebugLog.decode(""),
                        RegisterOut.decode(""));

                OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
                throw new AuthException(DebugLog.decode(""));
            }

        } catch (IndexOutOfBoundsException e) {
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
            received = new RegisterCmd();
            offset = 0;
            if (src == null) {
                OnePassLogger.e(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                throw new AuthException();
            }

            /** [TAG] */
            tag = TLVHelper.getTag(src, 0);
            offset += 2;
            if (tag != TAG_REGISTER_CMD) {
                OnePassLogger.e(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                throw new AuthException(RegisterOut.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getLength(src, offset);
            if ((len + 4) != src.length) {
                OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode(""));

                OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
                throw new AuthException(DebugLog.decode(""));
            }
            offset += 2;

            /** [TAG] */
            tag = TLVHelper.getTag(src, offset);
            offset += 2;
            if (tag != TAG_FLAG) {
                OnePassLogger.e(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                throw new AuthException(RegisterOut.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getTag(src, offset);
            if (len != 1) {
                OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode(""));

                OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
                throw new AuthException(DebugLog.decode(""));
            }
            offset += 2;

            /** [FIELD] */
            received.setFlag(src[offset]);
            offset += len;

            /** [TAG] */
            tag = TLVHelper.getTag(src, offset);
            if (tag == TAG_EXTRA) {
                len = TLVHelper.getTag(src, offset + 2);

                received.setExtra(TLVHelper.getValue(src, offset + 4, len));
                offset += len + 4;

                tag = TLVHelper.getTag(src, offset);
            }
            offset += 2;

            if (tag != TAG_KEY_DATA) {
                OnePassLogger.e(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                throw new AuthException(RegisterOut.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getTag(src, offset);
            offset += 2;

            /** [FIELD] */
            received.setKeyData(TLVHelper.getValue(src, offset, len));
            offset += len;


            /** [TAG] */
            tag = TLVHelper.getTag(src, offset);
            offset += 2;
            if (tag != TAG_SIGNATURE) {
                OnePassLogger.e(TAG, DebugLog.decode(""),
                        RegisterOut.decode(""));

                OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
                throw new AuthException(DebugLog.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getTag(src, offset);
            offset += 2;

            /** [FIELD] */
            received.setSignature(TLVHelper.getValue(src, offset, len));
            offset += len;


            /** [TAG] */
            tag = TLVHelper.getTag(src, offset);
            offset += 2;
            if (tag != TAG_KIND) {
                OnePassLogger.e(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                throw new AuthException(RegisterOut.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getTag(src, offset);
            offset += 2;

            /** [FIELD] */
            received.setKind(Short.valueOf(TLVHelper.getShortValue(src, offset)));
            offset += len;

            /** [TAG] */
            tag = TLVHelper.getTag(src, offset);
            offset += 2;
            if (tag != TAG_APP_ID) {
                OnePassLogger.e(TAG, DebugLog.decode(""),
                        RegisterOut.decode(""));

                OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
                throw new AuthException(DebugLog.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getTag(src, offset);
            offset += 2;

            /** [FIELD] */
            received.setAppId(TLVHelper.getValue(src, offset, len));
            offset += len;

            /** ext) trailer is optional */
            if (offset == src.length) {
                OnePassLogger.w(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));
                received.setTrailer(null);

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                return received;
            }

            /** [TAG] */
            tag = TLVHelper.getTag(src, offset);
            offset += 2;
            if (tag != TAG_TRAILER) {
                OnePassLogger.e(TAG, RegisterOut.decode(""),
                        DebugLog.decode(""));

                OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
                throw new AuthException(RegisterOut.decode(""));
            }

            /** [LENGTH] */
            len = TLVHelper.getTag(src, offset);
            offset += 2;

            /** [FIELD] */
            received.setTrailer(TLVHelper.getValue(src, offset, len));
            offset += len;

            if (offset != src.length) {
                OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode(""));

                OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
                throw new AuthException(DebugLog.decode(""));
            }

            OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
            return received;
        }
        catch (IndexOutOfBoundsException e) {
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
        int length = s.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            char charAt = s.charAt(i);
            int next = i - 1;
            chars[i] = (char) (charAt ^ 0x2b);
            if (next < 0) {
                break;
            }
            i = next - 1;
            chars[next] = (char) (s.charAt(next) ^ 0x3b);
        }
        return new String(chars);
    }


    /**
     * Getter, Setter
     */
    public Short getKind() {
        return kind;
    }

    public Byte getFlag() {
        return flag;
    }

    public void setFlag(Byte flag) {
        this.flag = flag;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setTrailer(byte[] trailer) {
        this.trailer = trailer;
    }

    public byte[] getTrailer() {
        return trailer;
    }

    public byte[]   getExtra() {
        return extra;
    }

    public void setKind(Short kind) {
        this.kind = kind;
    }


    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public byte[]    getAppId() {
        return appId;
    }

    public void setAppId(byte[] appId) {
        this.appId = appId;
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

        try {
            validate();
        }
        catch (AuthException e) {
            OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode("") + e.getMessage());

            OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
            throw e;
        }

        /** OUTER TLV: TAG + LENGTH, FLAG TLV: TAG + LENGTH + FLAG */
        length = 4 + 5;

        if (null != extra) {
            /** INNER TLV: TAG + LENGTH + extra */
            length += extra.length + 4;
        }

        /**  INNER TLV: TAG + LENGTH + keyData */
        length += keyData.length + 4;

        /** EXT TLV: TAG + LENGTH + signature */
        length += signature.length + 4;

        /** EXT TLV: TAG + LENGTH + kind */
        length += 2 + 4;

        /** EXT TLV: TAG + LENGTH + appId */
        length += appId.length + 4;

        /** ext) trailer */
        if (null != trailer) {
            /** EXT TLV: TAG + LENGTH + trailer */
            length += trailer.length + 4;
        }

        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
        return length;
    }

    public short   innerLength() {
        int length;

        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
        length = 0;

        /** keyData */
        if (null != keyData) {
            length += 2 + keyData.length;
        }

        if (null != appId) {
            length += 2 + appId.length;
        }

        if (null != signature) {
            length += 2 + signature.length;
        }

        if (null != trailer) {
            length += 4 + trailer.length;
        }

        if (null != extra) {
            length += 4 + extra.length;
        }

        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
        return (short) length;
    }

    /**
     * Check that all required fields are set and kind is valid
     */
    public boolean  validate()
        throws AuthException {
        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));

        if (null == flag) {
            OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode(""));

            OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
            throw new AuthException(DebugLog.decode(""));
        }

        if (null == keyData) {
            OnePassLogger.e(TAG, RegisterOut.decode(""), DebugLog.decode(""));

            OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
            throw new AuthException(RegisterOut.decode(""));
        }

        if (null == signature) {
            OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode(""));

            OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
            throw new AuthException(DebugLog.decode(""));
        }

        if (null == kind) {
            OnePassLogger.e(TAG, RegisterOut.decode(""), DebugLog.decode(""));

            OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
            throw new AuthException(RegisterOut.decode(""));
        }
        if (kind.shortValue() != 15879 && kind.shortValue() != 15880) {
            OnePassLogger.e(TAG, DebugLog.decode(""), RegisterOut.decode(""));

            OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
            throw new AuthException(DebugLog.decode(""));
        }

        if (null == appId) {
            OnePassLogger.e(TAG, RegisterOut.decode(""), DebugLog.decode(""));

            OnePassLogger.d(TAG, RegisterOut.decode(""), DebugLog.decode(""));
            throw new AuthException(RegisterOut.decode(""));
        }

        OnePassLogger.d(TAG, DebugLog.decode(""), RegisterOut.decode(""));
        return true;
    }

    @Override
    public String   toString() {
        return          DebugLog.decode("") + flag
                + RegisterOut.decode("") + Arrays.toString(keyData)
                + DebugLog.decode("") + Arrays.toString(appId)
                + RegisterOut.decode("") + Arrays.toString(signature)
                + DebugLog.decode("") + Arrays.toString(trailer)
                + RegisterOut.decode("") + Arrays.toString(extra)
                + DebugLog.decode("") + kind
                + RegisterOut.decode("");
    }

    public static String decodeString(String s) {
        return s;
    }
}
