package com.dalleria.oms.bioserver.context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Body of the bio server's service request (ChangeConfirm). */
public class RequestServiceChangeConfirmContext {
    private String trId;

    public void setTrId(String trId) {
        this.trId = trId;
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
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
