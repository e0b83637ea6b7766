package com.dalleria.touchen.onepass.sdk;

/** Holder of the code's hidden-string decoders (identity: nothing is decoded). */
public class BuildConfig {
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
