package com.dalleria.oms.auth.utility.crypto;

/** Holder of hidden strings; the decoder returns its argument. */
public class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
