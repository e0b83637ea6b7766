package com.dalleria.touchen.onepass.sdk.tokenmanager;

/** Holder of the code's hidden-string decoder (identity: nothing is decoded). */
public final class OPAuthKeyUtil {
    private OPAuthKeyUtil() {
    }

    public static String J(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
