package com.priretec.fido.uaf.metadata;

/** Holder of the code's hidden-string decoders (identity: nothing is decoded). */
public class MetadataService {
    public static String decodeString(String s) {
        return s;
    }
}
