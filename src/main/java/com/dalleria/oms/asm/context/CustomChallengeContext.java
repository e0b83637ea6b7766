/*
 * Parses a custom challenge with Gson, lets an extension be attached, and writes both fields back
 * with toJSON.
 */
package com.dalleria.oms.asm.context;

import com.google.gson.Gson;

/** A server's custom challenge with the extension the ASM adds to it. */
public class CustomChallengeContext {
    private String customChallenge;
    private String extension;

    public static CustomChallengeContext fromJSON(String json) {
        return new Gson().fromJson(json, CustomChallengeContext.class);
    }

    public String getCustomChallenge() {
        return customChallenge;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Gson leaves out a null extension, so without setExtension only customChallenge is written.
     */
    public String toJSON() {
        return new Gson().toJson(this);
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
