package com.dalleria.touchen.onepass.sdk.structs;

/** Holder of the code's hidden-string decoders (identity: nothing is decoded). */
public class AuthenticatorTypeList {
    public static String decode(String s) {
        return s;
    }
}
