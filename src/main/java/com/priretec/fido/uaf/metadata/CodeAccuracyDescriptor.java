package com.priretec.fido.uaf.metadata;

/** Holder of the code's hidden-string decoders (identity: nothing is decoded). */
public class CodeAccuracyDescriptor {
    public static String decode(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }
}
