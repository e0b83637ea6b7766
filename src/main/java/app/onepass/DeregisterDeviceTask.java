/*
 * Runs one device deregistration as a Runnable. It first drops the verification type from local
 * storage, then sends the payload to the server's deregistration endpoint using the SDK user agent
 * and a ten-second connect timeout. The server reply is not read. The device report is sent
 * through the callback after the request, and also when building the JSON body fails, since that
 * error is only logged.
 */
package app.onepass;

import util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeregisterDeviceTask implements Runnable {
    public final OpResultHandler owner;
    public final String payload;
    public final String verificationType;
    public final ValviVoSdk.ResultCallback callback;

    public DeregisterDeviceTask(OpResultHandler owner, String payload, String verificationType, ValviVoSdk.ResultCallback callback) {
        this.owner = owner;
        this.payload = payload;
        this.verificationType = verificationType;
        this.callback = callback;
    }

    @Override
    public void run() {
        ValviVoSdk client = owner.client;
        String resultData = payload;
        String verificationType = this.verificationType;
        ValviVoSdk.ResultCallback callback = this.callback;

        try {
            // Local removal comes first, so the type is gone locally even when the server call
            // fails.
            OnePassStorage.removeRegisteredVerificationType(client.context, verificationType);
            JSONObject requestBody = new JSONObject();
            requestBody.put("", resultData);
            client.userAgent = client.sdkUserAgent;
            client.connectTimeout = 10 * 1000;
            client.requestJson(ValviVoSdk.serverBaseUrl + "/deregistration", "PUT", requestBody.toString());
        } catch (JSONException e) {
            // 異常系処理は無視
            Logger.debug("JSONException:" + e);
        }
        // 登録解除処理完了後にデバイスの状態を通知する
        client.reportDeviceInfo(callback);
    }
}
