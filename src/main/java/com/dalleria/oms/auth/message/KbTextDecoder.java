package com.dalleria.oms.auth.message;

/** Holder of hidden strings; the decoders return their argument. */
public class KbTextDecoder {
    public static String decode(String s) {
        return s;
    }
}
