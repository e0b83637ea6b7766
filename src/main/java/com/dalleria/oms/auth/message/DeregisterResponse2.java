/*
 * Decodes and encodes a fixed ten-byte TLV message in which the outer element wraps exactly one
 * two-byte status element. parse checks the outer tag and outer length before it requires the
 * status tag and a length of 2, then reads the status at offset 8. toBytes writes the same layout
 * from the stored status. A failed check, and an IndexOutOfBoundsException during reading or
 * writing, surfaces as AuthException.
 */
package com.dalleria.oms.auth.message;

import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.asm.command.RegisterIn;
import com.dalleria.oms.asm.utility.Base64URLHelper;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.TLVHelper;

/**
 * DeregisterCmdResp: an outer TLV that holds a single two-byte status TLV.
 */
public class DeregisterResponse2 {
    private static final String logTag = "DeregisterCmdResp";

    /**
     * Boxed so that null means not yet set; toBytes refuses to encode while it is null.
     */
    private Short status;

    /**
     * Reads fixed offsets: outer tag at 0, outer length at 2, status tag at 4, status length at 6
     * and status value at 8. Only the status is kept in the returned instance.
     */
    public static DeregisterResponse2 parse(byte[] encoded) throws AuthException {
        OnePassLogger.d(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));

        DeregisterResponse2 d = new DeregisterResponse2();

        try {
            if (encoded == null) {
                OnePassLogger.e(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));
                OnePassLogger.d(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));
                throw new AuthException();
            }
            if (TLVHelper.getTag(encoded, 0) != 13828) {
                OnePassLogger.e(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));
                OnePassLogger.d(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));
                throw new AuthException(Base64URLHelper.unscramble(""));
            }
            // The length field counts only the bytes after the four-byte outer header, so a
            // well-formed message carries 6 here, and 6 + 4 == 10 matches its size.
            if (TLVHelper.getLength(encoded, 2) + 4 != encoded.length) {
                OnePassLogger.e(logTag, RegisterIn.unscramble(""), Base64URLHelper.unscramble(""));
                OnePassLogger.d(logTag, RegisterIn.unscramble(""), Base64URLHelper.unscramble(""));
                throw new AuthException(RegisterIn.unscramble(""));
            }

            // status TLV
            if (TLVHelper.getTag(encoded, 4) != 10248) {
                OnePassLogger.e(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));
                OnePassLogger.d(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));
                throw new AuthException(Base64URLHelper.unscramble(""));
            }
            // The status value must be exactly two bytes wide.
            if (TLVHelper.getLength(encoded, 6) != 2) {
                OnePassLogger.e(logTag, RegisterIn.unscramble(""), Base64URLHelper.unscramble(""));
                OnePassLogger.d(logTag, RegisterIn.unscramble(""), Base64URLHelper.unscramble(""));
                throw new AuthException(RegisterIn.unscramble(""));
            }
            d.setStatus(TLVHelper.getShortValue(encoded, 8));

            OnePassLogger.d(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));

        } catch (IndexOutOfBoundsException e) {
            // An IndexOutOfBoundsException raised while reading is logged with its message and
            // rethrown as AuthException, so callers handle a single exception type. A four-byte
            // input whose outer length is 0 is one such case: it passes the size check and then
            // fails at offset 4.
            OnePassLogger
                    .e(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble("") + e.getMessage());
            OnePassLogger.e(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));
            OnePassLogger.d(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));
            throw new AuthException(Base64URLHelper.unscramble(""));
        }

        return d;
    }
    
    /**
     * Walks from the last character backwards, XORing characters alternately with 0x4f and 0x24,
     * so the key depends on distance from the end. For three characters, indexes 2 and 0 get 0x4f
     * and index 1 gets 0x24. XOR undoes itself, so applying this twice returns the input.
     */
    public static String unscramble(String text) {
        int len = text.length();
        char[] result = new char[len];
        int i = len - 1;

        // XOR from the end, alternating the keys 0x4f and 0x24
        while (i >= 0) {
            result[i] = (char) (text.charAt(i) ^ 0x4f);
            i--;
            // On an odd-length string the loop stops once index 0 has taken 0x4f, so no character
            // at index -1 is read.
            if (i < 0) {
                break;
            }
            result[i] = (char) (text.charAt(i) ^ 0x24);
            i--;
        }

        return new String(result);
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    /**
     * The outer length written is 6 because it excludes the four header bytes of the ten-byte
     * buffer.
     */
    public byte[] toBytes() throws AuthException {
        OnePassLogger.d(logTag, RegisterIn.unscramble(""), Base64URLHelper.unscramble(""));
        byte[] bytes = null;
        try {
            // Checked before the Short is unboxed when it is written at offset 8.
            if (this.status == null) {
                OnePassLogger.e(logTag, RegisterIn.unscramble(""), Base64URLHelper.unscramble(""));
                OnePassLogger.d(logTag, RegisterIn.unscramble(""), Base64URLHelper.unscramble(""));
                throw new AuthException(RegisterIn.unscramble(""));
            }

            // tag(2) + length(2) + status tag(2) + length(2) + value(2)
            bytes = new byte[10];
            TLVHelper.setTag((short) 13828, bytes, 0);
            TLVHelper.setLength((short) 6, bytes, 2);

            TLVHelper.setTag((short) 10248, bytes, 4);
            TLVHelper.setLength((short) 2, bytes, 6);
            TLVHelper.setShortValue(this.status, bytes, 8);

            OnePassLogger.d(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));
        } catch (IndexOutOfBoundsException e) {
            // Write failures are logged and rethrown as AuthException, the same way parse handles
            // read failures.
            OnePassLogger.e(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble("")
                    + e.getMessage());
            OnePassLogger.e(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));
            OnePassLogger.d(logTag, Base64URLHelper.unscramble(""), RegisterIn.unscramble(""));
            throw new AuthException(Base64URLHelper.unscramble(""));
        }
        return bytes;
    }

    /**
     * A null status is appended as the text null.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(RegisterIn.unscramble(""))
                .append(this.status)
                .append(Base64URLHelper.unscramble(""))
                .toString();
    }
}
