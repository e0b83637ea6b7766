/*
 * Reads and writes a TLV record whose outer element holds a user name element and then a key
 * handle element, each with a two-byte tag and a two-byte length ahead of its bytes. parse walks
 * these elements in order, using the user name length to locate the key handle, and requires the
 * key handle to end at the array end. toBytes sizes its buffer with encodedLength, which runs
 * validate first, and then writes the same layout. sameAs compares two records field by field.
 */
package com.dalleria.oms.auth.message;

import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.asm.utility.RandomKeyGenerator;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.TLVHelper;
import com.priretec.fido.uaf.util.FIDODebug;

import java.util.Arrays;

/**
 * UserNameKeyHandle structure: an outer TLV holding a user name TLV followed
 * by a key handle TLV.
 */
public class KeyHandleRecord {
    private static final String logTag = "UserNameKeyHandle";

    /**
     * The constructor and setters store both arrays by reference without copying them. Both must
     * be non-null before encodedLength or toBytes is called.
     */
    private byte[] userName;
    private byte[] keyHandle;

    /**
     * Leaves both fields null; parse fills them through the setters.
     */
    public KeyHandleRecord() {

    };

    public KeyHandleRecord(byte[] userName, byte[] keyHandle) {
        this.userName = userName;
        this.keyHandle = keyHandle;
    }

    /**
     * Fields are read in this order: outer tag at 0, outer length at 2, user name tag at 4, its
     * length at 6 and its value from 8, then the key handle tag, length and value. With a 3-byte
     * user name and a 5-byte key handle, the key handle tag sits at 11 and the array is 20 bytes
     * with an outer length of 16.
     */
    public static KeyHandleRecord parse(byte[] encoded) throws AuthException {
        OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));

        KeyHandleRecord kn = new KeyHandleRecord();

        try {
            if (encoded == null) {
                OnePassLogger.e(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
                OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
                throw new AuthException();
            }
            if (TLVHelper.getTag(encoded, 0) != 14338) {
                OnePassLogger.e(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
                OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
                throw new AuthException(RandomKeyGenerator.unscramble(""));
            }
            // The outer length excludes the four header bytes, so it must equal the array size
            // minus 4.
            if (TLVHelper.getLength(encoded, 2) + 4 != encoded.length) {
                OnePassLogger.e(logTag, StringScrambler.unscramble(""), RandomKeyGenerator.unscramble(""));
                OnePassLogger.d(logTag, StringScrambler.unscramble(""), RandomKeyGenerator.unscramble(""));
                throw new AuthException(StringScrambler.unscramble(""));
            }

            // user name TLV
            if (TLVHelper.getTag(encoded, 4) != 10246) {
                OnePassLogger.e(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
                OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
                throw new AuthException(RandomKeyGenerator.unscramble(""));
            }
            // Every later position is derived from this length, so a wrong value shifts where the
            // key handle tag is looked for.
            short userNameLength = TLVHelper.getLength(encoded, 6);
            kn.setUserName(TLVHelper.getValue(encoded, 8, userNameLength));

            // key handle TLV
            int offset = 4 + 4 + userNameLength;
            // The offset skips the outer header (4), the user name header (4) and the user name
            // value.
            if (TLVHelper.getTag(encoded, offset) != 10241) {
                OnePassLogger.e(logTag, StringScrambler.unscramble(""), RandomKeyGenerator.unscramble(""));
                OnePassLogger.d(logTag, StringScrambler.unscramble(""), RandomKeyGenerator.unscramble(""));
                throw new AuthException(StringScrambler.unscramble(""));
            }
            short keyHandleLength = TLVHelper.getLength(encoded, offset + 2);
            kn.setKeyHandle(TLVHelper.getValue(encoded, offset + 4, keyHandleLength));
            // Trailing bytes after the key handle are rejected here even though they passed the
            // outer length check.
            if (encoded.length != 4 + offset + keyHandleLength) {
                OnePassLogger.e(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
                OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
                throw new AuthException(RandomKeyGenerator.unscramble(""));
            }

        } catch (IndexOutOfBoundsException e) {
            // An IndexOutOfBoundsException during reading, such as one caused by a user name
            // length that points past the array, is logged with its message and rethrown as
            // AuthException.
            OnePassLogger
                    .e(logTag, StringScrambler.unscramble(""), RandomKeyGenerator.unscramble("") + e.getMessage());
            OnePassLogger.e(logTag, StringScrambler.unscramble(""), RandomKeyGenerator.unscramble(""));
            OnePassLogger.d(logTag, StringScrambler.unscramble(""), RandomKeyGenerator.unscramble(""));
            throw new AuthException(StringScrambler.unscramble(""));
        }

        return kn;
    }

    public void setUserName(byte[] userName) {
        this.userName = userName;
    }

    /**
     * Validates first, so a null field throws AuthException instead of failing on the length
     * reads. userNameLen actually holds the key handle offset (8 + user name length), and
     * keyHandleLen holds the full size; with 3 and 5 bytes these are 11 and 20. Both sums are kept
     * in shorts, so the total must stay at or below 32767.
     */
    public short encodedLength() throws AuthException {
        OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
        short len = 0;

        try {
            this.validate();
        } catch (AuthException e) {
            OnePassLogger.e(logTag, RandomKeyGenerator.unscramble(""),
                    StringScrambler.unscramble("") + e.getMessage());
            OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
            throw e;
        }

        short userNameLen = (short) (4 + 4 + userName.length);
        short keyHandleLen = (short) (4 + userNameLen + keyHandle.length);
        len = keyHandleLen;

        OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
        return len;
    }

    /**
     * Returns true when both fields are set and throws AuthException otherwise. It never returns
     * false, so callers depend on the exception.
     */
    public boolean validate() throws AuthException {
        OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));

        if (this.userName == null) {
            OnePassLogger.e(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
            OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
            throw new AuthException(RandomKeyGenerator.unscramble(""));
        }

        if (this.keyHandle == null) {
            OnePassLogger.e(logTag, StringScrambler.unscramble(""), RandomKeyGenerator.unscramble(""));
            OnePassLogger.d(logTag, StringScrambler.unscramble(""), RandomKeyGenerator.unscramble(""));
            throw new AuthException(StringScrambler.unscramble(""));
        }

        OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
        return true;
    }

    /**
     * A null argument gives false. Otherwise the user name and then the key handle must each match
     * under FIDODebug.isEqual.
     */
    public boolean sameAs(KeyHandleRecord other) {
        if (other == null)
            return false;
        if (!FIDODebug.isEqual(this.userName, other.getUserName()))
            return false;
        if (!FIDODebug.isEqual(this.keyHandle, other.getKeyHandle()))
            return false;
        return true;
    }

    public byte[] getUserName() {
        return this.userName;
    }

    public byte[] getKeyHandle() {
        return this.keyHandle;
    }

    public void setKeyHandle(byte[] keyHandle) {
        this.keyHandle = keyHandle;
    }

    /**
     * Writes the layout that parse reads. The buffer size comes from encodedLength, and the outer
     * length written is that size minus 4.
     */
    public byte[] toBytes() throws AuthException {
        OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
        byte[] bytes = null;
        try {
            short len = this.encodedLength();
            bytes = new byte[len];

            TLVHelper.setTag((short) 14338, bytes, 0);
            TLVHelper.setLength((short) (len - 4), bytes, 2);
            TLVHelper.setTag((short) 10246, bytes, 4);
            TLVHelper.setLength((short) this.userName.length, bytes, 6);
            TLVHelper.setValue(this.userName, bytes, 8);

            int userNameValueLength = this.userName.length;
            // Uses the same arithmetic as parse and encodedLength, so with a 3-byte user name the
            // key handle tag is written at 11.
            int offset = 4 + 4 + userNameValueLength;
            TLVHelper.setTag((short) 10241, bytes, offset);
            TLVHelper.setLength((short) this.keyHandle.length, bytes, offset + 2);
            TLVHelper.setValue(this.keyHandle, bytes, offset + 4);
            // Rechecks that the key handle ends exactly at the buffer size computed by
            // encodedLength.
            if (offset + 4 + this.keyHandle.length != len) {
                OnePassLogger.e(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
                OnePassLogger.d(logTag, RandomKeyGenerator.unscramble(""), StringScrambler.unscramble(""));
                throw new AuthException(RandomKeyGenerator.unscramble(""));
            }

            OnePassLogger.d(logTag, StringScrambler.unscramble(""), RandomKeyGenerator.unscramble(""));
        } catch (IndexOutOfBoundsException e) {
            // Write failures are rethrown as AuthException. An AuthException from encodedLength is
            // not caught here and passes straight to the caller.
            OnePassLogger.e(logTag, StringScrambler.unscramble(""), RandomKeyGenerator.unscramble(""));
            OnePassLogger.d(logTag, StringScrambler.unscramble(""), RandomKeyGenerator.unscramble(""));
            throw new AuthException(StringScrambler.unscramble(""));
        }
        return bytes;
    }

    /**
     * Shows both arrays as Arrays.toString lists of signed byte values between fixed text pieces;
     * a null field appears as null.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(RandomKeyGenerator.unscramble(""))
                .append(Arrays.toString(userName))
                .append(StringScrambler.unscramble(""))
                .append(Arrays.toString(keyHandle))
                .append(RandomKeyGenerator.unscramble(""))
                .toString();
    }
}
