/*
 * Holds the status, data and extensions of an ASM response and serializes them with Gson; both
 * status setters write the same field.
 */
package com.dalleria.oms.asm.command;

import com.google.gson.Gson;

/** An ASM response: statusCode, responseData, exts. */
public class ASMResponse {
    protected short statusCode;
    protected Object responseData;
    protected Extension[] exts;

    public void setStatus(short status) {
        this.statusCode = status;
    }

    public void setStatusCode(short status) {
        this.statusCode = status;
    }

    public short getStatusCode() {
        return statusCode;
    }

    public String toJson() {
        // Gson omits null fields, so a response with only status 1 serializes as {"statusCode":1}.
        return new Gson().toJson(this);
    }

    public String toJSON() {
        return toJson();
    }

    public static String decrypt(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
