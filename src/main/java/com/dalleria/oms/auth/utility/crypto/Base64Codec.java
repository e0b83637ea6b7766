package com.dalleria.oms.auth.utility.crypto;

import java.util.Base64;

/** Standard Base64 of the library's text forms. */
public class Base64Codec {
    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }

    public static byte[] decode(String data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
