/*
 * Holds one ASM request envelope: the request type, an optional version and authenticator index, a
 * payload whose class depends on the sub-type key, and extensions. JSON conversion goes through
 * the shared Gson in ASMObject, so ASMRequestAdaptor decides the field layout.
 */
package com.priretec.fido.client.asm.protocol;

import com.priretec.fido.uaf.protocol.Extension;
import com.priretec.fido.uaf.protocol.Version;

public class ASMRequest extends ASMObject {
    private Request requestType;
    private Version asmVersion;
    private Object args;
    private Short authenticatorIndex;
    private Extension[] exts;

    /**
     * Passing subData also sets the shared sub-type key, which selects the payload class for args.
     */
    public ASMRequest(String subData) {
        super(subData);
    }

    public Request getRequestType() {
        return requestType;
    }

    public Version getAsmVersion() {
        return asmVersion;
    }

    public Object getArgs() {
        return args;
    }

    public Short getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    @Override
    public String toJSON() {
        return gson.toJson(this);
    }

    public void setRequestType(Request requestType) {
        this.requestType = requestType;
    }

    public void setAsmVersion(Version asmVersion) {
        this.asmVersion = asmVersion;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public void setAuthenticatorIndex(Short authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    @Override
    public void fromJSON(String jsonString) {
        // Gson calls ASMRequestAdaptor, which builds a temporary ASMRequest. Its fields are then
        // copied into this one, so this object keeps its identity while all five fields are
        // replaced, null values included.
        ASMRequest asmReq = gson.fromJson(jsonString, this.getClass());
        this.requestType = asmReq.getRequestType();

        this.asmVersion = asmReq.getAsmVersion();
        this.authenticatorIndex = asmReq.getAuthenticatorIndex();
        this.args = asmReq.getArgs();
        this.exts = asmReq.getExts();
    }

    public void setExts(Extension[] exts) {
        this.exts = exts;
    }

    public Extension[] getExts() {
        return exts;
    }
}
