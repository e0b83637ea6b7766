/*
 * Completes a device registration as a Runnable. When no ID is stored yet, it sends the payload to
 * the server's registration endpoint and saves the returned fidoClientId as the stored ID. A
 * missing reply, a result code other than "000" or malformed JSON ends the task with an error
 * result through the callback, and nothing is stored. Otherwise the verification type is added to
 * the stored list and the device state is reported.
 */
package app.onepass;

import android.content.Context;

import util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceTask implements Runnable {
    public final OpResultHandler owner;
    public final String payload;
    public final String verificationType;
    public final ValviVoSdk.ResultCallback callback;

    public RegisterDeviceTask(OpResultHandler owner, String payload, String verificationType, ValviVoSdk.ResultCallback callback) {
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

        // ポケパスIDが未保存なら、新規登録をコールする
        if (OnePassStorage.getPkpsId(client.context).equals("")) {
            try {
                JSONObject requestBody = new JSONObject();
                requestBody.put("", resultData);
                client.userAgent = client.sdkUserAgent;
                client.connectTimeout = 10 * 1000;
                JSONObject response =
                        client.requestJson(ValviVoSdk.serverBaseUrl + "/registration", "PUT", requestBody.toString());
                // requestJson returns null on a non-200 status or an unparsable body. That case
                // maps to 996, which buildResult passes through unchanged as a 900-range code with
                // category 101.
                if (response == null) {
                    callback.onResult(client.buildResult(996, null));
                    return;
                }
                String resCode = response.getString("resultCode");
                if (!resCode.equals("000")) {
                    // The server code is parsed and sent through buildResult; for example "121"
                    // becomes 200121 with category 0.
                    callback.onResult(client.buildResult(Integer.parseInt(resCode), null));
                    return;
                }
                JSONObject resData = response.getJSONObject("resultData");
                String pkpsId = resData.getString("fidoClientId");
                OnePassStorage.putString(client.context, OnePassStorage.StorageKey.PKPS_ID.name(), pkpsId);
                Logger.debug("新規ポケパスID: " + pkpsId);
            } catch (JSONException e) {
                Logger.debug("JSONException:" + e);
                // 997 is in the 900 range, so the app sees 997 with category 101.
                callback.onResult(client.buildResult(997, null));
                return;
            }
        }
        Context context = client.context;
        JSONArray registeredVerificationTypes = OnePassStorage.getRegisteredVerificationTypes(context);
        // The type is matched against the JSON text of the whole stored array, so registering an
        // already listed type again leaves the stored list unchanged.
        if (!registeredVerificationTypes.toString().contains(verificationType)) {
            registeredVerificationTypes.put(verificationType);
            OnePassStorage.putString(context, OnePassStorage.StorageKey.REGISTERED_VERIFICATION_TYPES.name(),
                    registeredVerificationTypes.toString());
        }
        // 登録処理完了後にデバイスの状態を通知する
        client.reportDeviceInfo(callback);
    }
}
