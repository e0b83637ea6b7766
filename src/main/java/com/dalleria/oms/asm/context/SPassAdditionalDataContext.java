package com.dalleria.oms.asm.context;

/** Holder of hidden strings; the decoders return their argument. */
public class SPassAdditionalDataContext {
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
