package com.dalleria.oms.asm.command;

/** Register result: assertionScheme and the base64url registration assertion. */
public class RegisterOut {
    private String assertionScheme;
    private String assertion;

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    public String getAssertion() {
        return assertion;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
