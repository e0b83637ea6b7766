package com.dalleria.oms.auth.utility.crypto;

/** Holder of hidden strings; the decoders return their argument. */
public class DebugLog {
    public static String decode(String s) {
        return s;
    }

    public static String message(String s) {
        return s;
    }
}
