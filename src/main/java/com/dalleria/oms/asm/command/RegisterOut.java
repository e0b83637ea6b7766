package com.dalleria.oms.asm.command;

/** Register result: assertionScheme and the base64url registration assertion. */
public class RegisterOut extends AssertionOut {

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
