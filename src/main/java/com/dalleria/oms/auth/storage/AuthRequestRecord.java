/*
 * Holds seventeen byte-array, byte, short, int and boolean values as a plain mutable record, with
 * one getter and one setter per field and no checks or derived values. Setters store array
 * references as given and getters return them, so a caller who keeps or later changes an array
 * shares it with the record. toString lists all seventeen fields in a fixed order, each followed
 * by separator text from a decoder call.
 */
package com.dalleria.oms.auth.storage;

import com.dalleria.oms.asm.command.RegisterOut;

import java.util.Arrays;

public class AuthRequestRecord {
    /**
     * The three array fields and payload start as null until set, and toString then prints them as
     * null.
     */
    private byte[] body;
    private byte category;
    private byte[] footer;
    private byte[] header;
    private int total;
    /**
     * The short fields hold signed 16-bit values, so a caller's int above 32767 has to be narrowed
     * before it can be set, and it wraps when narrowed.
     */
    private short margin;
    private short offset;
    private byte kind;
    private int count;
    private short stride;
    private short rank;
    private short span;
    private short limit;
    private short weight;
    /**
     * The booleans default to false and are read through getValid and getReady rather than
     * is-style names.
     */
    private boolean valid;
    private boolean ready;
    private byte[] payload;

    public byte getCategory() {
        return category;
    }

    public int getTotal() {
        return total;
    }

    public short getLimit() {
        return limit;
    }

    public void setCategory(byte category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSpan(short span) {
        this.span = span;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setFooter(byte[] footer) {
        this.footer = footer;
    }

    public boolean getValid() {
        return valid;
    }

    public byte[] getHeader() {
        return header;
    }

    public short getWeight() {
        return weight;
    }

    public void setStride(short stride) {
        this.stride = stride;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Returns the stored array, not a copy made here, so writing into it changes the record.
     */
    public byte[] getPayload() {
        return payload;
    }

    public short getMargin() {
        return margin;
    }

    public void setLimit(short limit) {
        this.limit = limit;
    }

    public short getOffset() {
        return offset;
    }

    public void setRank(short rank) {
        this.rank = rank;
    }

    public byte getKind() {
        return kind;
    }

    public int getCount() {
        return count;
    }

    public short getStride() {
        return stride;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setWeight(short weight) {
        this.weight = weight;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public boolean getReady() {
        return ready;
    }

    public byte[] getFooter() {
        return footer;
    }

    public short getRank() {
        return rank;
    }

    public void setOffset(short offset) {
        this.offset = offset;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public byte[] getBody() {
        return body;
    }

    public short getSpan() {
        return span;
    }

    public void setMargin(short margin) {
        this.margin = margin;
    }

    @Override
    public String toString() {
        // The output order differs from the declarations: weight comes right after total, and
        // margin after count, so fields can't be matched by their declaration position.
        StringBuilder b = new StringBuilder();

        b.insert(0, RegisterOut.decode(""));
        // Arrays.toString prints each array's elements as signed bytes, or null when the array was
        // never set.
        b.append(Arrays.toString(body));
        b.append(RegisterOut.decode(""));
        b.append(category);
        b.append(RegisterOut.decode(""));
        b.append(Arrays.toString(footer));
        b.append(RegisterOut.decode(""));
        b.append(Arrays.toString(header));
        b.append(RegisterOut.decode(""));
        b.append(total);
        b.append(RegisterOut.decode(""));
        b.append(weight);
        b.append(RegisterOut.decode(""));
        b.append(offset);
        b.append(RegisterOut.decode(""));
        b.append(kind);
        b.append(RegisterOut.decode(""));
        b.append(count);
        b.append(RegisterOut.decode(""));
        b.append(margin);
        b.append(RegisterOut.decode(""));
        b.append(rank);
        b.append(RegisterOut.decode(""));
        b.append(span);
        b.append(RegisterOut.decode(""));
        b.append(stride);
        b.append(RegisterOut.decode(""));
        b.append(limit);
        b.append(RegisterOut.decode(""));
        // payload comes last among the arrays even though the getters and setters for it appear
        // earlier.
        b.append(Arrays.toString(payload));
        b.append(RegisterOut.decode(""));
        b.append(valid);
        b.append(RegisterOut.decode(""));
        b.append(ready);
        b.append(RegisterOut.decode(""));

        return b.toString();
    }
}
