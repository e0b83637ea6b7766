/*
 * Groups three byte arrays, two ints and a long as a mutable record, storing array references as
 * given so that callers share them. toString prints key, size, sequence, salt, nonce and tag in
 * that order, expanding arrays with Arrays.toString and alternating separators from two decoder
 * classes.
 */
package com.dalleria.oms.auth.storage;

import com.dalleria.oms.asm.command.RegisterIn;
import com.dalleria.oms.auth.message.KbTextDecoder;

import java.util.Arrays;

public class ResponseRecord {
    private int size;
    private byte[] salt;
    private byte[] key;
    private byte[] tag;
    private int sequence;
    /**
     * The only 64-bit field; the counters beside it are ints.
     */
    private long nonce;

    public int getSize() {
        return size;
    }

    public long getNonce() {
        return nonce;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setNonce(long nonce) {
        this.nonce = nonce;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    /**
     * Returns the stored reference, so a caller writing into it changes the record.
     */
    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] getTag() {
        return tag;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTag(byte[] tag) {
        this.tag = tag;
    }

    public byte[] getSalt() {
        return salt;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();

        // The output starts with key and ends with tag, an order unlike the declarations, which
        // begin with size.
        b.insert(0, KbTextDecoder.decode(""));
        b.append(Arrays.toString(key));
        b.append(RegisterIn.decode(""));
        b.append(size);
        b.append(KbTextDecoder.decode(""));
        b.append(sequence);
        b.append(RegisterIn.decode(""));
        b.append(Arrays.toString(salt));
        b.append(KbTextDecoder.decode(""));
        b.append(nonce);
        b.append(RegisterIn.decode(""));
        b.append(Arrays.toString(tag));
        b.append(KbTextDecoder.decode(""));

        return b.toString();
    }
}
