/*
 * Carries the message header used by registration requests and responses: protocol version,
 * operation name, application ID, server data and extensions. Each instance starts with a default
 * Version. validate checks the version first and the other fields after it, throwing on the first
 * failure. fromJson replaces every field from a parsed copy.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.util.ObjectCheck;
import com.priretec.fido.uaf.util.UAFArray;
import com.priretec.fido.uaf.util.Util;

public class OperationHeader implements UAFObject
{
    /**
     * These limits are repeated as the literals 512 and 1536 in validate.
     */
    private final int appIDSize = 512;
    private final int serverDataSize = 1536;
    private Extension[] exts;
    private String op;
    private String appID;
    private String serverData;
    private Version upv;
    
    public OperationHeader() {
        this.upv = new Version();
    }
    
    public Version getUpv() {
        return this.upv;
    }
    
    @Override
    public String toJson() {
        return Util.gson.toJson(this);
    }
    
    @Override
    public void validate() throws InvalidException {
        final ObjectCheck check = new ObjectCheck(this.getClass().getName());
        check.setObj(this.upv);
        check.checkNotNull();
        this.upv.validate();
        check.setObj(this.op);
        check.checkNotNull();
        check.checkNotEmpty();
        check.setObj(this.appID);
        if (this.appID != null) {
            check.checkMaxLength(512);
        }
        check.setObj(this.serverData);
        if (this.serverData != null) {
            check.checkMaxLength(1536);
        }
    }
    
    /**
     * The first extension creates a one-element array; later ones go through UAFArray.append,
     * whose returned array replaces exts.
     */
    public void addExt(final Extension ext) {
        if (this.exts == null) {
            this.exts = new Extension[1];
            this.exts[0] = ext;
        }
        else {
            this.exts = (Extension[])UAFArray.append((Object)ext, (Object[])this.exts);
        }
    }
    
    public void setUpv(final Version upv) {
        this.upv = upv;
    }
    
    @Override
    public void fromJson(final String header) {
        final OperationHeader oh = Util.gson.fromJson(header, this.getClass());
        this.upv = oh.getUpv();
        this.op = oh.getOp();
        this.appID = oh.getAppID();
        this.serverData = oh.getServerData();
        this.exts = oh.getExts();
    }
    
    public void setExts(final Extension[] exts) {
        this.exts = exts;
    }
    
    public Extension[] getExts() {
        return this.exts;
    }
    
    public String getOp() {
        return this.op;
    }
    
    public void setServerData(final String serverData) {
        this.serverData = serverData;
    }
    
    public String getAppID() {
        return this.appID;
    }
    
    public void setAppID(final String appID) {
        this.appID = appID;
    }
    
    public String getServerData() {
        return this.serverData;
    }
    
    public void setOp(final String op) {
        this.op = op;
    }
}
