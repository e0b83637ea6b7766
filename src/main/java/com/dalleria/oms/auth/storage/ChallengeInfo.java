/*
 * Carries two byte arrays and an index as a mutable record whose setters keep array references as
 * given. toString prints data, index and extra in that order, with separator text alternating
 * between two decoder classes.
 */
package com.dalleria.oms.auth.storage;

import com.dalleria.oms.asm.context.CustomChallengeContext;
import com.dalleria.oms.auth.utility.crypto.DebugLog;

import java.util.Arrays;

public class ChallengeInfo {

    private byte[] data;
    private byte[] extra;
    /**
     * Defaults to 0 until setIndex is called; nothing here bounds it.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public byte[] getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // Unset arrays print as null through Arrays.toString.
        StringBuilder b = new StringBuilder();

        b.insert(0, CustomChallengeContext.decode(""));
        b.append(Arrays.toString(data));
        b.append(DebugLog.decode(""));
        b.append(index);
        b.append(CustomChallengeContext.decode(""));
        b.append(Arrays.toString(extra));
        b.append(DebugLog.decode(""));

        return b.toString();
    }
}
