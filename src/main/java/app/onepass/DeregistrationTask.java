/*
 * Runs one deregistration of a verification type and hands a result map to the caller's callback
 * on the main thread. Without fullReset it only drops the locally stored type and lets the client
 * report device info. With fullReset it first gets a transaction id from the server at
 * /deregistration, then passes that id to the OnePass SDK; the SDK's answer is routed later
 * through entries left in client.callbackParams. Failures end as buildResult codes: 999 no SDK
 * manager, 998 unknown type, 996 no response, 997 bad or empty JSON, 199999 SDK refused, or the
 * server's own code.
 */
package app.onepass;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalleria.touchen.onepass.sdk.OnePassManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;

/**
 * デバイス登録解除タスク
 *
 */
public class DeregistrationTask implements Runnable {

    public final ValviVoSdk client;
    public final String verifyType;
    public final boolean fullReset;
    public final ValviVoSdk.ResultCallback callback;

    public DeregistrationTask(ValviVoSdk client, String verifyType, boolean fullReset, ValviVoSdk.ResultCallback callback) {
        this.client = client;
        this.verifyType = verifyType;
        this.fullReset = fullReset;
        this.callback = callback;
    }

    @Override
    public void run() {
        ValviVoSdk client = this.client;
        String verifyType = this.verifyType;
        boolean fullReset = this.fullReset;
        // Wraps the caller's callback so that each non-null result is posted to the main looper.
        // This covers results produced here, by reportDeviceInfo, or by whatever later reads the
        // callback from callbackParams. A null result is dropped, and the caller hears nothing.
        ValviVoSdk.ResultCallback callback = new ValviVoSdk.ResultCallback() {
            @Override
            public void onResult(HashMap<String, Object> result) {
                if(result != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DeregistrationTask.this.callback.onResult(result);
                        }
                    });
                }
            }
        };
        HashMap<String, Object> result;
        if(client.onePassManager == null) {
            result = client.buildResult(999, null);
        }else if("2".equals(verifyType) || "4".equals(verifyType)) {
            try {
                if(fullReset) {
                    OnePassManager.SetLocalAAIDAllowList(null);
                    String clientId = OnePassStorage.getPkpsId(client.context);
                    JSONObject jReq = new JSONObject();
                    jReq.put("serviceCode", ValviVoSdk.rootKey);
                    jReq.put("deviceId", OnePassManager.GetDeviceID(client.context));
                    jReq.put("fidoClientId", clientId);
                    jReq.put("verifyType", verifyType);
                    jReq.put("bundleId", client.context.getPackageName());
                    Logger.debug("Deregistration Req:" + jReq.toString());
                    // These writes change shared fields on the client, so they stay in effect for
                    // later requests made through the same instance.
                    client.userAgent = client.sdkUserAgent;
                    client.connectTimeout = 10000;
                    JSONObject jRes = client.requestJson(ValviVoSdk.serverBaseUrl + "/deregistration", "POST", jReq.toString());
                    if(jRes == null) {
                        result = client.buildResult(996, null);
                    }else {
                        Logger.debug("Deregistration res:" + jRes.toString());
                        // A missing resultCode, resultData or trId makes the getter throw
                        // JSONException, which the catch below turns into 997.
                        String resultCode = jRes.getString("resultCode");
                        // Code 101 takes the same path as a non-full reset: the type is removed
                        // locally and the device-info report supplies the result.
                        if(resultCode.equals("101")) {
                            // ローカルの登録情報を削除して端末情報を通知
                            OnePassStorage.removeRegisteredVerificationType(client.context, verifyType);
                            client.reportDeviceInfo(callback);
                            return;
                        } else if(!resultCode.equals("000")) {
                            result = client.buildResult(Integer.parseInt(resultCode), null);
                        }else {
                            JSONObject jResultData = jRes.getJSONObject("resultData");
                            String trId = jResultData.getString("trId");
                            if(TextUtils.isEmpty(trId)) {
                                result = client.buildResult(997, null);
                            }else {
                                // Filled before request(), so the entries are in place when the
                                // SDK answers.
                                client.callbackParams.put("callback", callback);
                                client.callbackParams.put("reqId", ValviVoSdk.RequestId.REQID_FIDO_DEREGISTRATION);
                                client.callbackParams.put("trId", trId);
                                client.callbackParams.put("verificationType", verifyType);
                                int ret = client.onePassManager.request(trId, ValviVoSdk.RequestId.REQID_FIDO_DEREGISTRATION.getId());
                                // 1200 以外はリクエスト失敗として扱う
                                if(ret == 1200) {
                                    // The outcome arrives later through callbackParams, so nothing
                                    // is delivered here.
                                    return;
                                }
                                // Clearing on refusal keeps this attempt's callback and trId from
                                // being picked up by a later SDK answer.
                                client.callbackParams.clear();
                                result = client.buildResult(199999, null);
                            }
                        }
                    }
                }else {
                    // A non-full reset never contacts the server.
                    OnePassStorage.removeRegisteredVerificationType(client.context, verifyType);
                    client.reportDeviceInfo(callback);
                    return;
                }
            }catch(JSONException ex) {
                Logger.debug("JSONException:" + ex);
                result = client.buildResult(997, null);
            }
        }else {
            Logger.error("存在しない認証装置です。");
            result = client.buildResult(998, null);
        }
        // Every synchronous outcome ends here, and the wrapper posts it to the main thread.
        callback.onResult(result);
    }
}
