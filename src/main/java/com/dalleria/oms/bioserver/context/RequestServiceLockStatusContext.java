package com.dalleria.oms.bioserver.context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Body of the bio server's service request (LockStatus). */
public class RequestServiceLockStatusContext {
    private String keyId;
    private String siteId;
    private String svcId;
    private String deviceId;

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("keyId", keyId);
            json.putOpt("siteId", siteId);
            json.putOpt("svcId", svcId);
            json.putOpt("deviceId", deviceId);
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
