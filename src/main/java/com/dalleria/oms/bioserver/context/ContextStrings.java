package com.dalleria.oms.bioserver.context;

/** Holder of hidden strings; the decoders return their argument. */
public class ContextStrings {
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
