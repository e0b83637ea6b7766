package com.dalleria.touchen.onepass.sdk.context;

import android.content.Context;

import com.dalleria.touchen.onepass.sdk.OnePassManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The device-info message that registers a push ID for this device and app. */
public class DeviceInfoUpdateContext {
    private String deviceId;
    private String appId;
    private String pushId;

    public void init(Context context) {
        deviceId = OnePassManager.GetDeviceID(context);
        appId = OnePassManager.GetAppID(context);
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /** The message as JSON, or null when it cannot be written. */
    public String toJSON() {
        try {
            return new JSONObject().put("deviceID", deviceId).put("appID", appId).put("pushID", pushId).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
