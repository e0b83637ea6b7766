/*
 * Holds one ASM response envelope of status code, payload and extensions, converted through the
 * shared Gson and its ASMResponseAdaptor.
 */
package com.priretec.fido.client.asm.protocol;

import com.priretec.fido.uaf.protocol.Extension;

public class ASMResponse extends ASMObject {
    private Short statusCode;
    private Object responseData;
    private Extension[] exts;

    public ASMResponse(String subData) {
        super(subData);
    }

    public Object getResponseData() {
        return responseData;
    }

    public Short getStatusCode() {
        return statusCode;
    }

    @Override
    public String toJSON() {
        return gson.toJson(this);
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public void setStatusCode(Short statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void fromJSON(String jsonString) {

        // The JSON is parsed through ASMResponseAdaptor into a temporary object, and its status
        // code, payload and extensions then overwrite this object's fields.
        ASMResponse asmResp = gson.fromJson(jsonString, ASMResponse.class);
        this.statusCode = asmResp.getStatusCode();
        this.responseData = asmResp.getResponseData();
        this.exts = asmResp.getExts();
    }

    public void setExts(Extension[] exts) {
        this.exts = exts;
    }

    public Extension[] getExts() {
        return exts;
    }
}
