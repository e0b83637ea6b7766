/*
 * Represents one protocol extension with an id, a data string and a flag for whether an unknown
 * extension should cause failure. setData stores text as base64url of its UTF-8 bytes, while
 * fromJson copies data as it arrives, so getData returns the encoded form, not the text given to
 * setData. validate accepts any content.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.util.Base64URLHelper;
import com.priretec.fido.uaf.util.Util;

import java.io.UnsupportedEncodingException;

public class Extension implements UAFObject {
    private String id;
    private String data;
    private boolean fail_if_unknown;

    public Extension() {
    }

    @Override
    public String toJson() {
        return Util.gson.toJson(this);
    }

    @Override
    public void validate() {
    }

    @Override
    public void fromJson(String json) {
        Extension obj = Util.gson.fromJson(json, Extension.class);
        this.id = obj.getId();
        this.data = obj.getData();
        this.fail_if_unknown = obj.isFailIfUnknown();
    }

    public void setFailIfUnknown(boolean fail_if_unknown) {
        this.fail_if_unknown = fail_if_unknown;
    }

    public boolean isFailIfUnknown() {
        return this.fail_if_unknown;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        // Example: "ab" gives the two bytes 0x61 0x62, whose base64url text begins "YWI". UTF-8 is
        // always available in Java, so the catch is not reached for that reason. A null argument
        // throws NullPointerException.
        byte[] bData = null;
        try {
            bData = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        this.data = Base64URLHelper.encodeUrl(bData);
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
