package com.dalleria.oms.bioserver.context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Body of the bio server's service request (Regist). */
public class RequestServiceRegistContext {
    private String bioData;
    private String deviceId;
    private String keyId;
    private String trId;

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

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("bioData", bioData);
            json.putOpt("deviceId", deviceId);
            json.putOpt("keyId", keyId);
            json.putOpt("trId", trId);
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
