package com.dalleria.common;

/** Holder of the code's hidden-string decoder (identity: nothing is decoded). */
public final class BuildConfig {
    private BuildConfig() {
    }

    public static String B(String s) {
        return s;
    }
}
