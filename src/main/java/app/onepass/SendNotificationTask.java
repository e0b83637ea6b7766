/*
 * Posts a message to the given URL as a Runnable, using the client's current userAgent and
 * connectTimeout. The reply is discarded, and a failed request only writes an info log when debug
 * logging is on.
 */
package app.onepass;

import android.util.Log;

import util.Logger;

import org.json.JSONObject;

public class SendNotificationTask implements Runnable {
    public final OpResultHandler owner;
    public final String url;
    public final String message;

    public SendNotificationTask(OpResultHandler owner, String url, String message) {
        this.owner = owner;
        this.url = url;
        this.message = message;
    }

    @Override
    public void run() {
        JSONObject result =
                owner.client.requestJson(url, "POST",
                        new StringBuilder("").append(message).append("}").toString());
        if (result == null && ValviVoSdk.debugLogEnabled) {
            Log.i("Valvivo", Logger.format("Fail to send notification."));
        }
    }
}
