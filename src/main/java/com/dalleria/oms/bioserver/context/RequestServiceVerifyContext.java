package com.dalleria.oms.bioserver.context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Body of the bio server's service request (Verify). */
public class RequestServiceVerifyContext {
    private String deviceId;
    private String keyId;
    private String bioData;
    private String trId;
    private String siteId;
    private String svcId;
    private String aaid;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setBioData(String bioData) {
        this.bioData = bioData;
    }

    public void setTrId(String trId) {
        this.trId = trId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("deviceId", deviceId);
            json.putOpt("keyId", keyId);
            json.putOpt("bioData", bioData);
            json.putOpt("trId", trId);
            json.putOpt("siteId", siteId);
            json.putOpt("svcId", svcId);
            json.putOpt("aaid", aaid);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJSON();
    }
}
