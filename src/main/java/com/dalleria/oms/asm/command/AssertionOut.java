package com.dalleria.oms.asm.command;

/** A Register or Authenticate result: assertionScheme and the base64url assertion. */
public class AssertionOut {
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
}
