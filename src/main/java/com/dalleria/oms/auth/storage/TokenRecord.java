/*
 * Holds a byte array, three ints and five bytes as a mutable record, each with a getter and a
 * setter and no validation. toString writes data, offset, length, counter, state, type, level,
 * flag and code in that order, with text from the same decoder call before the first value and
 * after each one.
 */
package com.dalleria.oms.auth.storage;

import com.dalleria.oms.auth.message.DbTextDecoder;

import java.util.Arrays;

public class TokenRecord {
    /**
     * Stored and returned by reference; toString prints null through Arrays.toString when it is
     * unset.
     */
    private byte[] data;
    /**
     * The byte fields are signed, so values 128 to 255 read back negative and print that way in
     * toString.
     */
    private byte flag;
    private byte type;
    private byte code;
    private int offset;
    private int counter;
    private byte state;
    private byte level;
    /**
     * Set separately by the caller and never derived from data, so it need not match data.length.
     */
    private int length;

    public byte getFlag() {
        return flag;
    }

    public int getOffset() {
        return offset;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public byte getState() {
        return state;
    }

    public int getLength() {
        return length;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    /**
     * No check ties this to data or offset; any int, including a negative one, is kept.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public byte getLevel() {
        return level;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public int getCounter() {
        return counter;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public byte getType() {
        return type;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();

        // insert at 0 on an empty builder acts like append, so this text leads the output.
        b.insert(0, DbTextDecoder.decode(""));
        b.append(Arrays.toString(data));
        b.append(DbTextDecoder.decode(""));
        b.append(offset);
        b.append(DbTextDecoder.decode(""));
        b.append(length);
        b.append(DbTextDecoder.decode(""));
        b.append(counter);
        b.append(DbTextDecoder.decode(""));
        b.append(state);
        b.append(DbTextDecoder.decode(""));
        b.append(type);
        b.append(DbTextDecoder.decode(""));
        b.append(level);
        b.append(DbTextDecoder.decode(""));
        b.append(flag);
        b.append(DbTextDecoder.decode(""));
        b.append(code);
        b.append(DbTextDecoder.decode(""));

        return b.toString();
    }
}
