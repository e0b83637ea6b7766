package com.priretec.fido.uaf.auth.common;

/** UAF TLV tag bits: bit 12 (0x1000) marks a composite tag, bit 14 (0x4000) an optional one. */
public class Tags {
    public static boolean isComposite(short tag) {
        return (tag & 0x1000) != 0;
    }

    public static boolean isMandatory(short tag) {
        return (tag & 0x4000) == 0;
    }
}
