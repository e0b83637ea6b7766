package com.priretec.fido.uaf.exception;

/** Holder of the code's hidden-string decoders (identity: nothing is decoded). */
public class ErrorCode {
    public static String decodeText(String s) {
        return s;
    }

    public static String unscramble(String s) {
        return s;
    }
}
