package com.dalleria.oms.auth.message;

/** Holder of hidden strings; the decoders return their argument. */
public class DbTextDecoder {
    public static String decode(String s) {
        return s;
    }
}
