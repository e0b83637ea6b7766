package com.dalleria.oms.bioserver.context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Body of the bio server's service request (Release). */
public class RequestServiceReleaseContext {
    private String deviceId;
    private String[] keyIds;
    private String trId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setKeyIds(String[] keyIds) {
        this.keyIds = keyIds;
    }

    public void setTrId(String trId) {
        this.trId = trId;
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("deviceId", deviceId);
            if (keyIds != null) json.put("keyIds", new JSONArray(java.util.Arrays.asList(keyIds)));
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
