/*
 * Holds string names for paired request and response messages, each Req matched by a Resp, plus a
 * debug switch and a bulk file name. Each operation has an Asm pair and, for all but GetRegs, an
 * Authnr pair; the Asm auth pair lines up with the Authnr sign pair rather than an Authnr auth
 * pair.
 */
package com.dalleria.oms.auth.utility;

public class MessageTypes {
    /**
     * A compile-time constant set to false, so code guarded by it is fixed when the app is built
     * and cannot be switched on at run time.
     */
    public static final boolean debugEnabled = false;
    public static final String bulkFileName = "bulk.txt";

    public static final String asmGetInfoReq = "AsmGetInfoReq";
    public static final String asmGetInfoResp = "AsmGetInfoResp";
    public static final String authnrGetInfoReq = "AuthnrGetInfoReq";
    public static final String authnrGetInfoResp = "AuthnrGetInfoResp";

    public static final String asmGetRegsReq = "AsmGetRegsReq";
    public static final String asmGetRegsResp = "AsmGetRegsResp";

    public static final String asmOpenSettingsReq = "AsmOpenSettingsReq";
    public static final String asmOpenSettingsResp = "AsmOpenSettingsResp";
    public static final String authnrOpenSettingsReq = "AuthnrOpenSettingsReq";
    public static final String authnrOpenSettingsResp = "AuthnrOpenSettingsResp";

    public static final String asmRegReq = "AsmRegReq";
    public static final String asmRegResp = "AsmRegResp";
    public static final String authnrRegReq = "AuthnrRegReq";
    public static final String authnrRegResp = "AuthnrRegResp";

    public static final String asmDeregReq = "AsmDeregReq";
    public static final String asmDeregResp = "AsmDeregResp";
    public static final String authnrDeregReq = "AuthnrDeregReq";
    public static final String authnrDeregResp = "AuthnrDeregResp";

    public static final String asmAuthReq = "AsmAuthReq";
    public static final String asmAuthResp = "AsmAuthResp";
    public static final String authnrSignReq = "AuthnrSignReq";
    public static final String authnrSignResp = "AuthnrSignResp";
}
