/*
 * Handles OnePass SDK result messages on the main thread and routes each one to the request
 * pending in client.callbackParams. That map is shared with ValviVoSdk and holds the request ID,
 * the callback and values for that request. The caller must fill the map before the SDK posts its
 * result. Each handled branch copies what it needs, clears the map, then either answers the
 * callback with a result from client.buildResult or passes follow-up work to a task on a new
 * single-thread executor. A message that arrives after the map is cleared goes to
 * handleUnknownMessage.
 */
package app.onepass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.Logger;

import org.json.JSONException;

public class OpResultHandler extends Handler {
    public ValviVoSdk client;

    public OpResultHandler(ValviVoSdk client) {
        // Binding to the main looper runs handleMessage on the UI thread. Callbacks in this class
        // are therefore invoked there, except those left to executor tasks.
        super(Looper.getMainLooper());
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {

        Bundle b = msg.getData();
        // Bundle.getInt returns 0 when resultCode is absent.
        int opResultCode = b.getInt("resultCode");
        Logger.debug("OnePass Result Code : " + opResultCode);


        switch (opResultCode) {
            // Returns without reading or clearing callbackParams, so the pending request stays in
            // place for a later message.
            case 6073:
                return;
        }

        if (client.callbackParams.get("reqId") == null
                || client.callbackParams.get("callback") == null) { // Unknown Exception case
            handleUnknownMessage(msg);
            return;
         }
        // The cast assumes reqId holds a RequestId; any other type throws ClassCastException.
        switch ((ValviVoSdk.RequestId)client.callbackParams.get("reqId")) {
            case REQID_REGISTER_DEVICE_ID_FOR_PUSH_MSG: {
                String deviceId = (String) client.callbackParams.get("pushDeviceToken");
                final ValviVoSdk.ResultCallback resultCallback = (ValviVoSdk.ResultCallback) client.callbackParams.get("callback");
                // Values are read before clearing, and clearing comes before any follow-up call,
                // so whatever that call stores in the map is kept.
                client.callbackParams.clear();

                // With 1200 the token is saved under DEVICE_TOKEN before reportDeviceInfo takes
                // over the callback. Any other code goes straight to the callback with null data.
                if (opResultCode == 1200) {
                    OnePassStorage.putString(client.context, OnePassStorage.StorageKey.DEVICE_TOKEN.name(), deviceId);

                    client.reportDeviceInfo(resultCallback);
                } else {
                    resultCallback.onResult(client.buildResult(opResultCode, null));
                }

                break;
            }
            case REQID_FIDO_REGISTRATION: {
                String registrationCode = (String) client.callbackParams.get("");
                ValviVoSdk.ResultCallback registrationCallback = (ValviVoSdk.ResultCallback) client.callbackParams.get("callback");
                String verificationType = (String) client.callbackParams.get("verificationType");
                client.callbackParams.clear();

                if (opResultCode == 1200) { //SDK 등록 성공
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    // Registration continues off the main thread, and the task gets this handler
                    // along with the captured values.
                    executorService.execute(new RegisterDeviceTask(this, registrationCode, verificationType, registrationCallback));
                } else {
                    // SDK 등록 실패
                    registrationCallback.onResult(client.buildResult(opResultCode, null));
                }

                break;
            }
            case REQID_FIDO_DEREGISTRATION: {
                String receivedDeregistrationCode = (String) client.callbackParams.get("");
                ValviVoSdk.ResultCallback deregistrationCallback = (ValviVoSdk.ResultCallback) client.callbackParams.get("callback");
                String verificationType = (String) client.callbackParams.get("verificationType");
                client.callbackParams.clear();

                // Both 1200 and 101 continue to the server-side deregistration task.
                if (opResultCode == 1200
                        || opResultCode == 101) {
                    Executors.newSingleThreadExecutor().execute(
                            new DeregisterDeviceTask(this, receivedDeregistrationCode, verificationType, deregistrationCallback));
                } else {
                    // SDK 등록 삭제 실패
                    deregistrationCallback.onResult(client.buildResult(opResultCode, null));
                }

                break;
            }

            case REQID_FIDO_GET_TC_MESSAGE: {
                String authToken = (String) client.callbackParams.get("");
                ValviVoSdk.ResultCallback authCallback = (ValviVoSdk.ResultCallback) client.callbackParams.get("callback");
                client.callbackParams.clear();

                Bundle authBundle = msg.getData();

                try {
                    String paramAuthToken = authBundle.getString("");

                    // The token returned in the message must equal the one recorded for the
                    // request; a missing or different token gives 994.
                    if (paramAuthToken == null
                            || !paramAuthToken.equals(authToken)) {
                        authCallback.onResult(client.buildResult(994, null));

                    } else {
                        byte[] transactionData = authBundle.getByteArray("transactionContent");
                        String transaction = null;
                        if (transactionData != null)
                            transaction = new String(authBundle.getByteArray("transactionContent"), "UTF-8");

                        HashMap<String, Object> authResult = null;

                        String regex = "";
                        String[] results;
                        if (transaction != null) {
                            results = transaction.split(regex);
                            // Only exactly three parts produce data. For example, parts
                            // ["A","B","C"] map to transactionMessage "A", serviceName "B" and
                            // authKind "C". Any other count, or absent content, leaves authResult
                            // null.
                            if (results.length == 3) {
                                authResult = new HashMap<>();
                                authResult.put("serviceName", results[1]);
                                authResult.put("authKind", results[2]);
                                authResult.put("transactionMessage", results[0]);
                            }
                        }

                        // Parsed data is reported with code 0, and anything else is reported as
                        // 994.
                        HashMap<String, Object> resultData = authResult != null ?
                                client.buildResult(0, authResult) :
                                client.buildResult(994, null);

                        authCallback.onResult(resultData);
                    }

                } catch (UnsupportedEncodingException e) {
                    Logger.debug("UnsupportedEncodingException:" + e);
                    authCallback.onResult(client.buildResult(994, null));
                }

                break;
            }
            case REQID_FIDO_AUTHENTICATION: {
                final ValviVoSdk.ResultCallback authCallback = (ValviVoSdk.ResultCallback) client.callbackParams.get("callback");
                String verificationType = (String) client.callbackParams.get("verificationType");
                String authToken = (String) client.callbackParams.get("");
                final String notificationToUrl = (String) client.callbackParams.get("notificationToUrl");
                client.callbackParams.clear();

                HashMap<String, Object> result;
                if (opResultCode == 1200) {
                    // The notification is sent only when a URL was recorded, and the callback
                    // below is answered without waiting for that task.
                    if (notificationToUrl != null)
                        Executors.newSingleThreadExecutor().execute(new SendNotificationTask(this, notificationToUrl, authToken));

                    result = client.buildResult(opResultCode, null);

                } else {
                    // With 9005 the verification type is removed from the stored list before the
                    // code is reported.
                    if (opResultCode == 9005) {
                        try {
                            OnePassStorage.removeRegisteredVerificationType(client.context, verificationType);
                        } catch (JSONException e) {
                            result = client.buildResult(199999, null);
                            authCallback.onResult(result);
                            // If the removal throws, 199999 is reported here, and break skips the
                            // onResult below so the callback fires once.
                            break;
                        }
                    }

                    result = client.buildResult(opResultCode, null);
                }

                authCallback.onResult(result);
                break;
            }

            default:
                // Request IDs with no case end here, and the callback is not invoked.
                handleUnknownMessage(msg);
        }
    }

    /**
     * Logs the pending request's values and the message's resultCode and resultMsg, then discards
     * the request without calling its callback.
     */
    public final void handleUnknownMessage(@Nullable Message msg) {
        ValviVoSdk.RequestId reqId = (ValviVoSdk.RequestId) client.callbackParams.get("reqId");
        ValviVoSdk.ResultCallback callback = (ValviVoSdk.ResultCallback) client.callbackParams.get("callback");
        String etc = (String) client.callbackParams.get("");
        String verificationType = (String) client.callbackParams.get("verificationType");
        String serviceName = (String) client.callbackParams.get("serviceName");
        String authKind = (String) client.callbackParams.get("authKind");

        Logger.info("*********** Unknown Messge on opHandler **********");
        Logger.info("reqId: " + reqId);
        Logger.info("" + etc);
        Logger.info("verificationType: " + verificationType);
        Logger.info("serviceName: " + serviceName);
        Logger.info("authKind: " + authKind);

        Bundle b = msg.getData();
        int opResultCode = b.getInt("resultCode");
        String opResultMsg = b.getString("resultMsg");
        Logger.info("********************************");
        Logger.info("opResultCode: " + opResultCode);
        Logger.info("opResultMsg: " + opResultMsg);
        Logger.info("********************************");

        // Clearing lets the next request start from an empty map.
        client.callbackParams.clear();
    }
}
