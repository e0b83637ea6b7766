/*
 * Parses, with Gson, the extra information the FIDO client sends with an ASM request; every field
 * absent from the JSON reads back as null.
 */
package com.dalleria.oms.asm.context;

import com.google.gson.Gson;

/** What the FIDO client adds to an ASM request (bundle "additionalinfo"): the transaction and device. */
public class AdditionalInfoContext {
    /**
     * Field names are the JSON keys Gson matches, so renaming one stops it being filled.
     */
    private String trId;
    private String deviceId;
    private String customChallenge;
    private String jobType;
    private String packageNm;
    private String serviceURL;

    public static AdditionalInfoContext fromJSON(String json) {
        return new Gson().fromJson(json, AdditionalInfoContext.class);
    }

    public String getTrId() {
        return trId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCustomChallenge() {
        return customChallenge;
    }

    public String getJobType() {
        return jobType;
    }

    /**
     * Same value as getJobType; both read jobType.
     */
    public String getJob() {
        return jobType;
    }

    public String getPackageNm() {
        return packageNm;
    }

    public String getServiceURL() {
        return serviceURL;
    }
}
