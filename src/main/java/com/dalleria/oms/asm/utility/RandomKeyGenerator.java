package com.dalleria.oms.asm.utility;

/** Holder of hidden strings; the decoders return their argument. */
public class RandomKeyGenerator {
    public static String decode(String s) {
        return s;
    }

    public static String decrypt(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String unscramble(String s) {
        return s;
    }
}
