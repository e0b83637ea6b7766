package com.priretec.fido.sw.asm.api;

/** A StringBuilder starting with s (inserted at offset). */
public class BuilderUtil {
    public static StringBuilder insert(int offset, String s) {
        return new StringBuilder().insert(offset, s);
    }
}
