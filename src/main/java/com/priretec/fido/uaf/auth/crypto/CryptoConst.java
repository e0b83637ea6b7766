package com.priretec.fido.uaf.auth.crypto;

/** Holder of the code's hidden-string decoders (identity: nothing is decoded). */
public class CryptoConst {
    public static String decode(String s) {
        return s;
    }

    public static String unscramble(String s) {
        return s;
    }
}
