/*
 * Holds one short index value, which defaults to 0, with a getter, a setter and a toString.
 */
package com.dalleria.oms.asm.model;

import com.dalleria.oms.asm.context.SPassAdditionalDataContext;
import com.dalleria.oms.asm.utility.RandomKeyGenerator;

public class IndexRecord {
    private short index;

    public short getIndex() {
        return this.index;
    }

    public void setIndex(short s) {
        this.index = s;
    }

    @Override
    public String toString() {
        // Places the index, in decimal, between the RandomKeyGenerator and
        // SPassAdditionalDataContext decodeString results.
        return RandomKeyGenerator.decodeString("") + this.index + SPassAdditionalDataContext.decodeString("");
    }
}
