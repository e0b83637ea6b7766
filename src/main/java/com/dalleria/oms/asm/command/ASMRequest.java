package com.dalleria.oms.asm.command;

import com.google.gson.Gson;

/** An ASM request as the FIDO client sends it: requestType, asmVersion, authenticatorIndex, args, exts. */
public class ASMRequest {
    protected String requestType;
    protected Short authenticatorIndex;
    protected Extension[] exts;

    public static ASMRequest parse(String json) {
        return new Gson().fromJson(json, ASMRequest.class);
    }

    public String getRequestType() {
        return requestType;
    }

    public Short getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public Extension[] getExts() {
        return exts;
    }
}
