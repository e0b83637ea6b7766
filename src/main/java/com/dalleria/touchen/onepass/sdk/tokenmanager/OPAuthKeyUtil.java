package com.dalleria.touchen.onepass.sdk.tokenmanager;

/** Holder of the code's hidden-string decoders (identity: nothing is decoded). */
public class OPAuthKeyUtil {
    public static String decode(String s) {
        return s;
    }

    public static String J(String s) {
        return s;
    }
}
