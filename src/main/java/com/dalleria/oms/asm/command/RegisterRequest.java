/*
 * Parses a Register request with Gson, keeping its args as a RegisterIn beside the inherited
 * request fields.
 */
package com.dalleria.oms.asm.command;

import com.google.gson.Gson;

public class RegisterRequest extends ASMRequest {
    private RegisterIn args;

    public static RegisterRequest fromJSON(String json) {
        return new Gson().fromJson(json, RegisterRequest.class);
    }

    public RegisterIn getArgs() {
        return args;
    }
}
