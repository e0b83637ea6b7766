package com.priretec.fido.sw.asm.api;

/** A StringBuilder starting with s (inserted at offset). */
public class a_2 {
    public static StringBuilder a(int offset, String s) {
        return new StringBuilder().insert(offset, s);
    }
}
