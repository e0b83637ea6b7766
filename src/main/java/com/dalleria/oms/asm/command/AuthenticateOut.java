package com.dalleria.oms.asm.command;

/** Authenticate result: assertionScheme and the base64url signed assertion. */
public class AuthenticateOut {
    private String assertionScheme;
    private String assertion;

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }
}
