package com.dalleria.touchen.onepass.sdk.common;

/** Holder of the code's hidden-string decoders (identity: nothing is decoded). */
public class RaonWakeLock {
    public static String decode(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }
}
