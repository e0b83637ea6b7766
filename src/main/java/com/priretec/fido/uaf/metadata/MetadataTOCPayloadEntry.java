package com.priretec.fido.uaf.metadata;

/** Holder of the code's hidden-string decoders (identity: nothing is decoded). */
public class MetadataTOCPayloadEntry {
    public static String decodeText(String s) {
        return s;
    }
}
