package com.priretec.fido.uaf.auth.common;

/** Holder of the code's hidden-string decoders (identity: nothing is decoded). */
public class AuthStatus {
    public static String J(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String unscramble(String s) {
        return s;
    }
}
