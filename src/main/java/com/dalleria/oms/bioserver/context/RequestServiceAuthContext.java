package com.dalleria.oms.bioserver.context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Body of the bio server's service request (Auth). */
public class RequestServiceAuthContext {
    private String bioData;
    private String deviceId;
    private String keyId;
    private String trId;
    private String aaid;

    public void setBioData(String bioData) {
        this.bioData = bioData;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setTrId(String trId) {
        this.trId = trId;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("bioData", bioData);
            json.putOpt("deviceId", deviceId);
            json.putOpt("keyId", keyId);
            json.putOpt("trId", trId);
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
