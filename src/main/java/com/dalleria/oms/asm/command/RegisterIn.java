/*
 * Holds the Register arguments that Gson fills from the request's args object; the static helpers
 * return their argument unchanged.
 */
package com.dalleria.oms.asm.command;

/** Register arguments: appID, username, finalChallenge, attestationType. */
public class RegisterIn {
    private String appID;
    private String username;
    private String finalChallenge;
    /**
     * A Short, so an absent attestationType stays null instead of reading as 0.
     */
    private Short attestationType;

    public String getAppId() {
        return appID;
    }

    public String getUsername() {
        return username;
    }

    public String getFinalChallenge() {
        return finalChallenge;
    }

    public Short getAttestationType() {
        return attestationType;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String label(String s) {
        return s;
    }

    public static String unscramble(String s) {
        return s;
    }
}
