package com.priretec.fido.sw.asm.api;

/** A StringBuilder starting with s (inserted at offset). */
public class StringBuilderFactory {
    public static StringBuilder create(int offset, String s) {
        return new StringBuilder().insert(offset, s);
    }
}
