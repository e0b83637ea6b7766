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
 *     280D : flag (length 1)
 *     2804 : optional data (may be absent)
 *     2E09 : payload
 *     2805 : tail
 * </pre>
 */
public class DeregisterCmd {
    private static final String TAG = "DeregisterCmd";
    private byte[] optionalData;
    private byte[] payload;
    private byte[] tail;
    private Byte flag;

    public static DeregisterCmd parse(byte[] data) throws AuthException {
        OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
        try {
            DeregisterCmd dereg = new DeregisterCmd();
            if (data == null) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException();
            }
            if (TLVHelper.getTag(data, 0) != 13316) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException(DerParser.xorString(""));

            }
            if (TLVHelper.getLength(data, 2) + 4 != data.length) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException(DerParser.xorString(""));
            }
            if (TLVHelper.getTag(data, 4) != 10253) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException(DerParser.xorString(""));
            }

            short flag_len = TLVHelper.getTag(data, 6);
            if (flag_len != 1) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException(DerParser.xorString(""));
            }
            dereg.setFlag(data[8]);
            int next_tag_off = flag_len + 4 + 4;
            short tag = TLVHelper.getTag(data, next_tag_off);
            if (tag == 10244) {
                short optional_len = TLVHelper.getTag(data, next_tag_off + 2);
                dereg.setOptionalData(TLVHelper.getValue(data, next_tag_off + 4, optional_len));
                next_tag_off += optional_len + 4;
            }
            short payload_tag = TLVHelper.getTag(data, next_tag_off);
            if (payload_tag != 11785) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException(DerParser.xorString(""));
            }
            short payload_len = TLVHelper.getTag(data, next_tag_off + 2);

            dereg.setPayload(TLVHelper.getValue(data, next_tag_off + 4, payload_len));

            next_tag_off = payload_len + 4 + next_tag_off;

            if (TLVHelper.getTag(data, next_tag_off) != 10245) {
                OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
                OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
                throw new AuthException();
            }
            short sigLen = TLVHelper.getTag(data, next_tag_off + 2);
            dereg.setTail(TLVHelper.getValue(data, next_tag_off + 4, sigLen));
            if (sigLen + 4 + next_tag_off != data.length) {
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

    public Byte getFlag() {
        return flag;
    }

    public void setFlag(Byte flag) {
        this.flag = flag;
    }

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

        len += (short) (4 + 1);  // flag
        if (optionalData != null) {
            len += (short) (4 + optionalData.length);
        }

        len += (short) (4 + payload.length);
        len += (short) (4 + tail.length);

        OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
        return len;

    }

    public boolean validate() throws AuthException {

        OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
        if (flag == null) {
            OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
            OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
            throw new AuthException(DerParser.xorString(""));
        }

        if (this.payload == null) {
            OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
            OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
            throw new AuthException(DerParser.xorString(""));
        }
        if(this.tail == null) {
            OnePassLogger.e(TAG, DerParser.xorString(""), DerParser.xorString(""));
            OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
            throw new AuthException(DerParser.xorString(""));
        }
        OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));

        return true;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getOptionalData() {
        return optionalData;
    }

    public void setOptionalData(byte[] optionalData) {
        this.optionalData = optionalData;
    }

    public byte[] encode() throws AuthException {
        OnePassLogger.d(TAG, DerParser.xorString(""), DerParser.xorString(""));
        try {
            short tlvLen = encodedLength();
            byte[] tlv = new byte[tlvLen];
            TLVHelper.setTag((short) 13316, tlv, 0);
            TLVHelper.setLength((short) (tlvLen - 4), tlv, 2);
            TLVHelper.setTag((short) 10253, tlv, 4);
            TLVHelper.setLength((short) 1, tlv, 6);
            byte flagValue = flag;
            int encryptedData_tag_off = 9;
            tlv[8] = flagValue;
            if (optionalData != null) {
                TLVHelper.setTag((short) 10244, tlv, 9);
                TLVHelper.setLength((short) optionalData.length, tlv, 11);
                TLVHelper.setValue(optionalData, tlv, 13);
                encryptedData_tag_off = 9 + (optionalData.length + 4);
            }
            TLVHelper.setTag((short) 11785, tlv, encryptedData_tag_off);
            TLVHelper.setLength((short) payload.length, tlv, encryptedData_tag_off + 2);
            TLVHelper.setValue(payload, tlv, encryptedData_tag_off + 4);

            int signData_tag_off = payload.length + 4 + encryptedData_tag_off;
            TLVHelper.setTag((short) 10245, tlv, signData_tag_off);
            TLVHelper.setLength((short) tail.length, tlv, signData_tag_off + 2);
            TLVHelper.setValue(tail, tlv, signData_tag_off + 4);

            if (tail.length + 4 + signData_tag_off != tlvLen) {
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

    public byte[] getTail() {
        return tail;
    }

    public void setTail(byte[] tail) {
        this.tail = tail;
    }

    @Override
    public String toString() {
        return DerParser.xorString("") + flag +
                DerParser.xorString("") + Arrays.toString(optionalData) +
                DerParser.xorString("") + Arrays.toString(payload) +
                DerParser.xorString("") + Arrays.toString(tail) + DerParser.xorString("");
    }
}
