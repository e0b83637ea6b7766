/*
 * Collects a bio server request's fields in one JSONObject through the setters and writes it as
 * compact JSON text; subclasses add their own fields through put.
 */
package com.dalleria.oms.bioserver.context;

import org.json.JSONException;
import org.json.JSONObject;

/** Body of a bio server's service request: the fields its setters are given, written as JSON. */
public class RequestServiceContext {
    protected final JSONObject json = new JSONObject();

    protected void put(String key, Object value) {
        try {
            // putOpt skips a null value, so a null argument leaves the field out or keeps any
            // earlier value; setting a key twice keeps the last value.
            json.putOpt(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void setBioData(String bioData) {
        put("bioData", bioData);
    }

    public void setDeviceId(String deviceId) {
        put("deviceId", deviceId);
    }

    public void setKeyId(String keyId) {
        put("keyId", keyId);
    }

    public void setTrId(String trId) {
        put("trId", trId);
    }

    public void setSiteId(String siteId) {
        put("siteId", siteId);
    }

    public void setSvcId(String svcId) {
        put("svcId", svcId);
    }

    public void setAaid(String aaid) {
        put("aaid", aaid);
    }

    public String toJSON() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJSON();
    }
}
