/*
 * Holds one UAF extension as Gson maps it; the static helpers return their argument unchanged.
 */
package com.dalleria.oms.asm.command;

/** A UAF extension: id, data, fail_if_unknown. */
public class Extension {
    public String id;
    public String data;
    public boolean fail_if_unknown;

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
