package com.dalleria.oms.auth.storage;

/** Holder of hidden strings; the decoders return their argument. */
public class MbTextDecoder {
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
