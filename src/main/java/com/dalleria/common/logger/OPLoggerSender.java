/*
 * Builds a log report from the site, service, user and device IDs that the app sets and sends it
 * either by mail or to a log server. One lazily created instance holds these values, so the
 * setters must run before either send method for the report to carry them. Both send methods
 * return false instead of sending when their destination is not set.
 */
package com.dalleria.common.logger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.dalleria.touchen.onepass.sdk.raonhttps.RaonHTTPRequest;

import org.json.JSONObject;

/** Sends the collected SDK log report by mail or to the log server. */
public final class OPLoggerSender {
    /**
     * Created on the first getInstance call; getInstance is synchronized, so threads that race
     * share one instance.
     */
    private static OPLoggerSender instance;
    /**
     * Each of these stays null until its setter runs; summary() and the JSON body take whatever is
     * set at send time.
     */
    private String userId;
    private String siteId;
    private String svcId;
    private String emailAddress;
    private String deviceMac;
    private String svrUrl;
    private String svrPath;

    public static synchronized OPLoggerSender getInstance() {
        if (instance == null) {
            instance = new OPLoggerSender();
        }
        return instance;
    }

    public void setUserId(String userId) { this.userId = userId; }
    public void setSiteId(String siteId) { this.siteId = siteId; }
    public void setSvcId(String svcId) { this.svcId = svcId; }
    public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }
    public void setDeviceMac(String deviceMac) { this.deviceMac = deviceMac; }

    public void setSvrInfo(String url, String path) {
        this.svrUrl = url;
        this.svrPath = path;
    }

    private String summary() {
        // String concatenation prints an unset field as the text "null", for example "site=null
        // service=…".
        return "site=" + siteId + " service=" + svcId + " user=" + userId + " device=" + deviceMac;
    }

    /** Opens a mail to the set address; false when there is no address or no mail app. */
    public boolean sendToEmail(Context context) {
        if (emailAddress == null || emailAddress.isEmpty()) {
            return false;
        }
        // ACTION_SENDTO with a mailto: URI is meant for mail apps only; NEW_TASK lets a
        // non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress))
                .putExtra(Intent.EXTRA_TEXT, summary())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this check, startActivity would throw ActivityNotFoundException on a device with
        // no mail app.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /** Posts the report to the log server, which answers the handler; false with no server set. */
    public boolean sendToServer(Handler handler) {
        if (svrUrl == null || svrUrl.isEmpty()) {
            return false;
        }
        try {
            // org.json's put with a null value removes the key, so unset IDs are left out of the
            // body instead of being sent as null.
            String json = new JSONObject().put("siteId", siteId).put("svcId", svcId)
                    .put("userId", userId).put("deviceId", deviceMac).toString();
            RaonHTTPRequest.response(null, svrUrl + (svrPath == null ? "" : svrPath), "sendLog", json, handler);
            return true;
        } catch (Exception e) {
            // A JSON or request failure returns false; the caller gets no exception.
            return false;
        }
    }
}
