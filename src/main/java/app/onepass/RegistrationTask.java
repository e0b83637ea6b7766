/*
 * Registers verification type "2" or "4" with the server and the OnePass SDK, following the same
 * shape as DeregistrationTask. The caller's callback is wrapped so non-null results are posted to
 * the main looper. A POST to /registration returns a transaction id, and an SDK request made with
 * that id answers through client.callbackParams. The request adds osType "1" and the SDK's app id
 * as facetId. Result codes match that task, but there is no local-only path and no 101 case, so
 * any server code other than "000" becomes the result.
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
 * デバイス登録タスク
 *
 */
public class RegistrationTask implements Runnable {

    public final ValviVoSdk client;
    public final String verifyType;
    public final ValviVoSdk.ResultCallback callback;

    public RegistrationTask(ValviVoSdk client, String verifyType, ValviVoSdk.ResultCallback callback) {
        this.client = client;
        this.verifyType = verifyType;
        this.callback = callback;
    }

    @Override
    public void run() {
        ValviVoSdk client = this.client;
        String verifyType = this.verifyType;
        ValviVoSdk.ResultCallback callback = new ValviVoSdk.ResultCallback() {
            @Override
            public void onResult(HashMap<String, Object> result) {
                if(result != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            RegistrationTask.this.callback.onResult(result);
                        }
                    });
                }
            }
        };
        HashMap<String, Object> result;
        if(client.onePassManager == null) {
            result = client.buildResult(999, null);
        }else if("2".equals(verifyType) || "4".equals(verifyType)) {
            // This runs before the try, so the allow list is cleared even when building or parsing
            // later ends in 997.
            OnePassManager.SetLocalAAIDAllowList(null);
            try {
                String clientId = OnePassStorage.getPkpsId(client.context);
                JSONObject jReq = new JSONObject();
                jReq.put("osType", "1");
                jReq.put("serviceCode", ValviVoSdk.rootKey);
                jReq.put("deviceId", OnePassManager.GetDeviceID(client.context));
                jReq.put("fidoClientId", clientId);
                jReq.put("verifyType", verifyType);
                jReq.put("facetId", OnePassManager.GetAppID(client.context));
                jReq.put("bundleId", client.context.getPackageName());
                Logger.debug("Registration Req:" + jReq.toString());
                // These are shared client fields, and they remain changed after this run.
                client.userAgent = client.sdkUserAgent;
                client.connectTimeout = 10000;
                JSONObject jRes = client.requestJson(ValviVoSdk.serverBaseUrl + "/registration", "POST", jReq.toString());
                if(jRes == null) {
                    result = client.buildResult(996, null);
                }else {
                    Logger.debug("Registration res:" + jRes.toString());
                    String resultCode = jRes.getString("resultCode");
                    if(!resultCode.equals("000")) {
                        result = client.buildResult(Integer.parseInt(resultCode), null);
                    }else {
                        JSONObject jResultData = jRes.getJSONObject("resultData");
                        // A missing resultData or trId throws JSONException and lands in 997, the
                        // same code an empty trId gets.
                        String trId = jResultData.getString("trId");
                        if(TextUtils.isEmpty(trId)) {
                            result = client.buildResult(997, null);
                        }else {
                            // The listener is optional. When present, it is told before the SDK
                            // request starts, so any screen settings it makes are in place for
                            // registration.
                            if(client.stateListener != null) {
                                client.stateListener.onAuthEnd();
                            }
                            // Filled before request(), so the entries are in place when the SDK
                            // answers.
                            client.callbackParams.put("callback", callback);
                            client.callbackParams.put("reqId", ValviVoSdk.RequestId.REQID_FIDO_REGISTRATION);
                            client.callbackParams.put("trId", trId);
                            client.callbackParams.put("verificationType", verifyType);
                            int ret = client.onePassManager.request(trId, ValviVoSdk.RequestId.REQID_FIDO_REGISTRATION.getId());
                            // 1200 以外はリクエスト失敗として扱う
                            if(ret == 1200) {
                                return;
                            }
                            // Clearing the entries on refusal means a later SDK answer finds no
                            // callback for this attempt.
                            client.callbackParams.clear();
                            result = client.buildResult(199999, null);
                        }
                    }
                }
            }catch(JSONException ex) {
                Logger.debug("JSONException:" + ex);
                result = client.buildResult(997, null);
            }
        }else {
            Logger.error("存在しない認証装置です。");
            result = client.buildResult(998, null);
        }
        // Each synchronous outcome, including the refusal above, is posted to the main thread
        // here.
        callback.onResult(result);
    }
}
