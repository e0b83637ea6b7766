package com.dalleria.oms.asm.context;

/** Holder of hidden strings; the decoders return their argument. */
public class FailAuthContext {
    public static String decodeString(String s) {
        return s;
    }

    public static String C(String s) {
        return s;
    }
}
