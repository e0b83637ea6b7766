/*
 * Parses an Authenticate request with Gson, keeping its args as an AuthenticateIn beside the
 * inherited request fields.
 */
package com.dalleria.oms.asm.command;

import com.google.gson.Gson;

public class AuthenticateRequest extends ASMRequest {
    private AuthenticateIn args;

    public static AuthenticateRequest fromJSON(String json) {
        return new Gson().fromJson(json, AuthenticateRequest.class);
    }

    public AuthenticateIn getArgs() {
        return args;
    }
}
