package com.dalleria.touchen.onepass.sdk.data;

/** Holder of the code's hidden-string decoders (identity: nothing is decoded). */
public class OPJobListManager {
    public static String decode(String s) {
        return s;
    }

    public static String unscramble(String s) {
        return s;
    }
}
