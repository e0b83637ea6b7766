package com.dalleria.oms.auth.message;

/** Holder of hidden strings; the decoders return their argument. */
public class StringScrambler {
    public static String unscramble(String s) {
        return s;
    }
}
