package app.onepass;

import android.util.Log;

import util.Logger;
import util.UrlBuilder;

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
                        UrlBuilder.build(android.support.v4.media.a_2.a(""), message, "}"));
        if (result == null && ValviVoSdk.debugLogEnabled) {
            Log.i("Valvivo", Logger.format("Fail to send notification."));
        }
    }
}
