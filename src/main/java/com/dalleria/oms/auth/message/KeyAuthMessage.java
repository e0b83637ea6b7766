/*
 * Converts between a tagged binary message and an object holding a session id, a timestamp, five
 * single-byte fields and an optional list of three-short entries. parse reads a tag, a length and
 * a value at fixed offsets. toBytes writes the same layout back, sizing its buffer with
 * getEncodedLength, so all three must agree on offsets 4, 8, 12 to 16 and 17. A value of exactly
 * 13 bytes yields null entries, and reads past the end of the buffer surface as AuthException.
 */
package com.dalleria.oms.auth.message;

import com.dalleria.oms.asm.command.Extension;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.TLVHelper;

import java.util.Arrays;

public class KeyAuthMessage {
    private int sessionId;
    private int timestamp;
    private byte version;
    private byte mode;
    private byte flags;
    private byte status;
    private byte reserved;
    /**
     * Null when the value holds only its 13 fixed bytes; parse never stores an empty array here,
     * though a caller may set one.
     */
    private ShortTriple[] entries;

    public static KeyAuthMessage parse(byte[] buffer) throws AuthException {
        try {
            int length;

            KeyAuthMessage message = new KeyAuthMessage();

            if (buffer == null) {
                throw new AuthException();
            }

            // The tag sits at offsets 0 and 1 and must equal 10251; the length read at offset 2
            // counts only the value bytes, which start at offset 4.
            if (TLVHelper.getTag(buffer, 0) != 10251)
                throw new AuthException();
            length = TLVHelper.getLength(buffer, 2);
            message.setSessionId(TLVHelper.getIntValue(buffer, 4));
            message.setTimestamp(TLVHelper.getIntValue(buffer, 8));
            message.setVersion(buffer[12]);
            message.setMode(buffer[13]);
            message.setFlags(buffer[14]);
            message.setStatus(buffer[15]);
            message.setReserved(buffer[16]);

            // fixed part of the value: two ints and five bytes
            int skip = (short)(4 + 4 + 1 + 1 + 1 + 1 + 1);

            // With no entries the value is exactly 13 bytes, so a 17-byte buffer is enough and
            // entries stay null.
            if (length == skip) {
                message.setEntries(null);
                return message;
            }

            // the rest is a list of entries of three shorts each
            if ((length - skip) % 6 != 0) {
                // A remainder that is not a whole number of 6-byte entries, such as 16 bytes, is
                // rejected.
                throw new AuthException();
            }

            // Example: a declared length of 25 leaves 12 bytes, giving 2 entries read from offsets
            // 17 and 23, so the buffer must hold at least 29 bytes; any bytes after the declared
            // length are never read.
            int count = (length - skip) / 6;
            ShortTriple[] entries = new ShortTriple[count];

            // position starts just after the fixed fields and advances 2 bytes per short, so entry
            // i begins at 17 + 6 * i.
            for (int i = 0, position = 17; i < count; i++) {
                ShortTriple triple = new ShortTriple();

                triple.setFirst(TLVHelper.getShortValue(buffer, position));
                position += 2;
                triple.setSecond(TLVHelper.getShortValue(buffer, position));
                position += 2;
                triple.setThird(TLVHelper.getShortValue(buffer, position));
                position += 2;
                entries[i] = triple;
            }

            message.setEntries(entries);

            return message;
        } catch (IndexOutOfBoundsException iofe) {
            throw new AuthException();
        }
    }

    public byte[] toBytes() throws AuthException {
        try {
            // Four extra bytes go in front for the tag and length fields; for example, two entries
            // give a length of 25 and a 29-byte buffer.
            int length = getEncodedLength();
            byte[] buffer = new byte[4 + length];

            // The tag written here is the one parse demands, so parse can read this output back.
            TLVHelper.setTag((short)10251, buffer, 0);
            TLVHelper.setLength((short)length, buffer, 2);
            TLVHelper.setIntValue(sessionId, buffer, 4);
            TLVHelper.setIntValue(timestamp, buffer, 8);
            buffer[12] = version;
            buffer[13] = mode;
            buffer[14] = flags;
            buffer[15] = status;
            buffer[16] = reserved;

            // Null entries write nothing after offset 16, matching the 13 that getEncodedLength
            // reports; an empty array encodes the same way, and parse then returns null rather
            // than an empty array.
            if (entries != null) {
                for (int i = 0, position = 17; i < entries.length; i++) {
                    TLVHelper.setShortValue(entries[i].getFirst(), buffer, position);
                    position += 2;
                    TLVHelper.setShortValue(entries[i].getSecond(), buffer, position);
                    position += 2;
                    TLVHelper.setShortValue(entries[i].getThird(), buffer, position);
                    position += 2;
                }
            }

            return buffer;
        } catch (IndexOutOfBoundsException iofe) {
            throw new AuthException();
        }
    }

    /**
     * 13 counts the two 4-byte ints and the five single bytes; each entry adds three 2-byte
     * shorts.
     */
    public int getEncodedLength() {
        if (entries != null)
            return 13 + 6 * entries.length;
        return 13;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the stored array itself, so changes made through it alter what toBytes later writes.
     */
    public ShortTriple[] getEntries() {
        return entries;
    }

    /**
     * Keeps the reference as given; getEncodedLength and toBytes read it at call time, and null
     * means no entries.
     */
    public void setEntries(ShortTriple[] entries) {
        this.entries = entries;
    }

    public byte getReserved() {
        return reserved;
    }

    public void setReserved(byte reserved) {
        this.reserved = reserved;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        // Writes the fields in declaration order with separator text from decoder calls between
        // them; Arrays.toString prints null entries as null and otherwise uses each entry's own
        // toString.
        StringBuilder b = new StringBuilder();
        b.insert(0, SignCommand.decryptString(""));
        b.append(sessionId);
        b.append(Extension.decode(""));
        b.append(timestamp);
        b.append(SignCommand.decryptString(""));
        b.append(version);
        b.append(Extension.decode(""));
        b.append(mode);
        b.append(SignCommand.decryptString(""));
        b.append(flags);
        b.append(Extension.decode(""));
        b.append(status);
        b.append(SignCommand.decryptString(""));
        b.append(reserved);
        b.append(Extension.decode(""));
        b.append(Arrays.toString(entries));
        b.append(SignCommand.decryptString(""));

        return b.toString();
    }
}
