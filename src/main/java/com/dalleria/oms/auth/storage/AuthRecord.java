/*
 * Plain mutable holder for one stored record: a key handle byte array plus mode, status and
 * version as shorts and flags as an int. The array is stored and returned by reference, without
 * copying. toString lists keyHandle, flags, mode, version and status in that order, each after a
 * decoded label, and prints a null key handle as null.
 */
package com.dalleria.oms.auth.storage;

import com.dalleria.oms.auth.message.RegisterCmd;

import java.util.Arrays;

public class AuthRecord {
    private byte[] keyHandle;

    private short mode;

    private short status;
    /**
     * Flags is the only int field; the other numeric fields are shorts, so values above 32767 fit
     * here but not in mode, status or version.
     */
    private int flags;

    private short version;

    public int getFlags() {
        return this.flags;
    }

    public short getStatus() {
        return this.status;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setMode(short mode) {
        this.mode = mode;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array change this record as well.
     */
    public void setKeyHandle(byte[] keyHandle) {
        this.keyHandle = keyHandle;
    }

    public byte[] getKeyHandle() {
        return this.keyHandle;
    }

    public short getMode() {
        return this.mode;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(RegisterCmd.decodeString(""));
        builder.append(Arrays.toString(this.keyHandle));
        builder.append(RegisterCmd.decodeString(""));
        builder.append(this.flags);
        builder.append(RegisterCmd.decodeString(""));
        builder.append(this.mode);
        builder.append(RegisterCmd.decodeString(""));
        builder.append(this.version);
        builder.append(RegisterCmd.decodeString(""));
        builder.append(this.status);
        builder.append(RegisterCmd.decodeString(""));
        return builder.toString();
    }
}
