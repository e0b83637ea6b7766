package com.dalleria.touchen.onepass.sdk.structs;

/** Holder of the code's hidden-string decoders (identity: nothing is decoded). */
public class AppendJobList {
    public static String decode(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String unscramble(String s) {
        return s;
    }
}
