/*
 * Holds the shared SDK client around the OnePass manager. An app gets it with getInstance, calls
 * initialize, and then asks for the device report, a reset, authentication or transaction content.
 * Every answer reaches a ResultCallback as a map from buildResult, which turns engine and server
 * codes into an app code plus a category. authenticate and getTransactionContent store the
 * callback and request in callbackParams for a later answer; the OpResultHandler made in
 * initialize is the engine's listener. requestJson is the blocking HTTP helper that the task
 * classes call after setting userAgent and connectTimeout.
 */
package app.onepass;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dalleria.oms.OMSManager;
import com.dalleria.oms.OMSPinManager;
import com.dalleria.touchen.onepass.sdk.OnePassManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;


import util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValviVoSdk {

    /**
     * Also passed to the engine's log switch in initialize; when true, PIN-pad capture prevention
     * is turned off.
     */
    public static Boolean debugLogEnabled = true;
    /**
     * Prefix for the registration and deregistration endpoints; it must be set before those tasks
     * run.
     */
    public static String serverBaseUrl = "";
    public static String appId = "";
    public static String serviceName = "POCKETPASSDEV";
    public static String rootId = "ROOT";

    public static String rootKey = "valvivo_dev_root";

    /**
     * Application context, replaced on every getInstance call; initialize and the storage calls
     * need it set first.
     */
    public Context context;

    /**
     * Optional: it is checked for null before each use.
     */
    public StateListener stateListener;

    /**
     * Header value that requestJson sends; the tasks copy sdkUserAgent into it before their server
     * calls.
     */
    public String userAgent;
    public String sdkUserAgent;
    /**
     * Milliseconds for requestJson. It stays 0 until a task sets it, and HttpURLConnection treats
     * 0 as no timeout.
     */
    public int connectTimeout;

    /**
     * volatile, so a thread reading it sees the instance stored by the constructor.
     */
    public volatile static ValviVoSdk instance = null;

    /**
     * Null until initialize. reportDeviceInfo, unregisterDevice, authenticate and
     * getTransactionContent answer 999 while it is null.
     */
    public OnePassManager onePassManager;
    public OpResultHandler sdkListener;
    /**
     * Pending request state (callback, reqId, verification type, challenge) kept between a request
     * and its later answer; created in initialize.
     */
    public HashMap<String, Object> callbackParams;
    /**
     * Last type accepted by authenticate; buildResult reads it to pick the category for codes -16
     * and 240.
     */
    public String verificationType = null;

    /**
     * initialize calls onReset and then onCleanup; authenticate calls onAuthStart.
     */
    public interface StateListener {
        void onAuthStart();

        void onAuthEnd();

        void onReset();

        void onCleanup();
    }

    /**
     * Receives the maps from buildResult: resultCode, resultCodeCategory and, when data was given,
     * result.
     */
    public interface ResultCallback {
        void onResult(HashMap<String, Object> result);
    }

    /**
     * Numeric IDs passed to the engine with each request and stored under reqId in callbackParams
     * beside the pending callback.
     */
    public enum RequestId {
        REQID_REGISTER_DEVICE_ID_FOR_PUSH_MSG(1900),
        REQID_FIDO_REGISTRATION(1901),
        REQID_FIDO_DEREGISTRATION(1902),
        REQID_FIDO_AUTHENTICATION(1903),
        REQID_FIDO_GET_TC_MESSAGE(1904);

        private final int id;
        RequestId(int id_) {
            id = id_;
        }
        public int getId() {return id;}
    }

    /**
     * Only the first construction sets the shared instance; later ones log and leave it unchanged,
     * so the new object is not the shared one.
     */
    public ValviVoSdk(){
        if(instance != null){
            Logger.debug("インスタンスはgetInstance()により使ってください。");
            return;
        }
        instance = this;
    }

    /**
     * Creates the instance on first use and rebinds it to the activity's application context on
     * each call, so the Activity itself is not kept. If instance is still null after construction,
     * it throws.
     */
    static public ValviVoSdk getInstance(@NonNull Activity activity){
        if(instance == null){
            new ValviVoSdk();
            synchronized(ValviVoSdk.class){
                if(instance != null){
                    instance.context = activity.getApplicationContext();
                    return instance;
                }
            }
            throw new RuntimeException("sharedInstance()により初期化しなおしてください。");
        }
        instance.context = activity.getApplicationContext();
        return instance;
    }

    /**
     * Creates the engine and its listener once. Each call then reapplies the engine and PIN
     * settings, rebuilds sdkUserAgent, resets the state listener, clears pending parameters and
     * reports the device state. A RuntimeException becomes code 199999 with category 101.
     */
    public void initialize(@NonNull ResultCallback callback) {
        try {
            if (null == onePassManager) {
                sdkListener = new OpResultHandler(this);
                onePassManager = new OnePassManager(context, sdkListener);
            }
            //-----------------------------------------------
            // [ 1 ]
            // OnePass SDKの初期化
            onePassManager.setInitInfo(
                    appId, serviceName, rootId, "");
            //-----------------------------------------------
            // [ 2 ]
            // SDKのログ出力設定
            OnePassManager.SetWriteableLog(debugLogEnabled);
            //-----------------------------------------------
            // [ 3 ]
            // SDKパーミッション確認処理OFF
            OnePassManager.SetCheckSelfPermission(false);
            //-----------------------------------------------
            // [ 4 ]
            // 4-1 OMSPINManager ProcessでPIN入力失敗時の再試行回数（３回）
            OMSPinManager.SetVerifyCount(3);
            // 4-2 OMSPINManager Processの PIN入力可能桁数（６桁）
            OMSPinManager.SetPinMaxLength(6);
            // 4-3 連続した数字・同じ数字のPIN条件
            OMSPinManager.setUseConsecutivePin(true);
            OMSPinManager.setUseSamePin(true);
            // 4-5 テンキーのパラメータ設定
            Bundle bundle = new Bundle();
            bundle.putInt("mTK_Language", 3);
            OMSPinManager.SetMTKParams(bundle);
            // 4-6 テンキーのキャプチャ防止(for Android)
            OMSPinManager.SetPreventCapture(!debugLogEnabled);
            //-----------------------------------------------
            // [ 5 ] 検証回数をサーバーから取得する
            OMSManager.SetUseVerifyCountFromServer(true);

            StringBuilder sb =
                    new StringBuilder("ValvivoSDK/" + OnePassManager.GetVersion() + ".114" +
                            " " + context.getApplicationInfo().loadLabel(context.getPackageManager()) + "/");
            String versionName = "";
            PackageManager pm = context.getPackageManager();
            try {
                String packageName = context.getPackageName();
                // API 33 added the PackageInfoFlags overload; older releases use the int-flag
                // form.
                if (Build.VERSION.SDK_INT >= 33) {
                    PackageManager.PackageInfoFlags flags = PackageManager.PackageInfoFlags.of(0);
                    PackageInfo pi = pm.getPackageInfo(packageName, flags);
                    versionName = pi.versionName;
                } else {
                    PackageInfo pi = pm.getPackageInfo(packageName, 0);
                    versionName = pi.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 何もしない。
            }
            // If the package lookup failed, versionName stays empty and the agent ends with a
            // slash.
            sb.append(versionName);
            sdkUserAgent = sb.toString();
            if (stateListener != null) {
                stateListener.onReset();
                stateListener.onCleanup();
            }
            // Created on the first initialize and cleared on later ones, which drops any request
            // still waiting for an answer.
            if (callbackParams == null) {
                callbackParams = new HashMap<>();
            }
            callbackParams.clear();
            this.reportDeviceInfo(callback);
        } catch (RuntimeException e) {
            callback.onResult(buildResult(199999, null));
        }
    }

    /**
     * Builds the report from engine values and local storage and hands it straight to the callback
     * with code 0 and category 0; no network call is made.
     */
    public void reportDeviceInfo(@NonNull ResultCallback callback) {
        if (onePassManager == null) {
            callback.onResult(buildResult(999, null));
            return;
        }
        HashMap<String, Object> resultData = new HashMap<>();
        // SDKのバージョン番号を通知
        resultData.put("engineVersion", OnePassManager.GetVersion() + ".114");
        // ValviVoIDを通知（ValviVoSDK独自）
        resultData.put("valvivoId", OnePassStorage.getPkpsId(context));
        // デバイストークンを通知
        resultData.put("pushDeviceToken",
                OnePassStorage.getString(context, OnePassStorage.StorageKey.DEVICE_TOKEN.name()));
        // アプリケーションIDを通知
        resultData.put("facetId", OnePassManager.GetAppID(context));
        // Device IDを通知
        resultData.put("fidoDeviceId", OnePassManager.GetDeviceID(context));
        // 登録済認証形態を通知（ValviVoSDK独自）
        JSONArray registeredVerificationTypes =
                OnePassStorage.getRegisteredVerificationTypes(context);
        // Gson reparses the stored JSON array into a LinkedList, so the report holds plain Java
        // values rather than org.json types.
        Gson gson = new Gson();
        String stringJsonTypes = registeredVerificationTypes.toString();
        resultData.put("registeredVerificationTypes", gson.fromJson(stringJsonTypes, LinkedList.class));
        callback.onResult(buildResult(0, resultData));
    }

    /**
     * Wipes all local preferences and clears the engine device ID while keeping the push device
     * token, then reports the resulting state. No server call is made.
     */
    public void unregisterDevice(@NonNull ResultCallback callback) {
        if (onePassManager == null) {
            callback.onResult(buildResult(999, null));
            return;
        }
        // デバイストークンを破棄しないように保存しておく
        String deviceToken =
                OnePassStorage.getString(context, OnePassStorage.StorageKey.DEVICE_TOKEN.name());
        //-----------------------------------------------
        // [ 6 ]
        // 6-1 プリファレンスの初期化
        OnePassStorage.getPreferences(context).edit().clear().apply();
        OnePassManager.SetDeviceID(null, context);
        // 6-2 プリファレンスの変更を処理
        OnePassStorage.getPreferences(context).edit().apply();
        // Restores the saved token, so the report after a reset still carries pushDeviceToken.
        OnePassStorage.putString(context, OnePassStorage.StorageKey.DEVICE_TOKEN.name(), deviceToken);

        //-----------------------------------------------
        // Device ID削除後の状態を通知する。
        this.reportDeviceInfo(callback);
    }

    /**
     * Checks the input and sets the engine's local AAID allow list for type "2" or "4". It then
     * stores the pending request and sends the challenge. On engine code 1200 it returns and keeps
     * the callback for the later answer; any other code clears the pending state and answers at
     * once.
     */
    public void authenticate(
            @NonNull String challengeValue, @NonNull String verificationType, @NonNull ResultCallback callback) {
        if (onePassManager == null) {
            callback.onResult(buildResult(999, null));
            return;
        }
        // An empty or null challenge gives 998 with category 101.
        if (TextUtils.isEmpty(challengeValue)) {
            callback.onResult(buildResult(998, null));
            return;
        }
        if ("2".equals(verificationType)) {
            OnePassManager.SetLocalAAIDAllowList(new String[]{""});
        }
        else if ("4".equals(verificationType)) {
            OnePassManager.SetLocalAAIDAllowList(new String[]{""});
        }
        else {
            // An unknown type also gives 998. The verificationType field is left unchanged and
            // pending parameters are cleared.
            Logger.warn("存在しない認証装置です。");
            callbackParams.clear();
            callback.onResult(buildResult(998, null));
            return;
        }

        // Set only after the type is accepted.
        this.verificationType = verificationType;

        if (stateListener != null) {
            stateListener.onAuthStart();
        }
        //-----------------------------------------------
        // [ 8 ] 内部パラメータ保持
        callbackParams.put("verificationType", verificationType);
        callbackParams.put("callback", callback);
        callbackParams.put("reqId", RequestId.REQID_FIDO_AUTHENTICATION);
        callbackParams.put("", challengeValue);
        //-----------------------------------------------
        // [ 9 ]
        // 認証リクエストを送信する。
        int result = onePassManager.request(
                challengeValue, RequestId.REQID_FIDO_AUTHENTICATION.getId());

        // OnePass関連のエラー時
        int errorCode = 199999;
        // 6028 becomes 901 (category 101); any other code except 1200 becomes 199999 (category
        // 101).
        if (result == 6028) {
            errorCode = 901;
        }
        else if (result == 1200) {
            return;
        }
        callbackParams.clear();
        HashMap<String, Object> errorResult = buildResult(errorCode, null);
        callback.onResult(errorResult);
    }

    /**
     * Works like authenticate without the type check or the state listener. After the checks pass,
     * the callback is answered only by the engine's later reply. buildResult keeps using the type
     * from the last authenticate.
     */
    public void getTransactionContent(@NonNull String challengeValue, @NonNull ResultCallback callback) {
        if (onePassManager == null) {
            callback.onResult(buildResult(999, null));
            return;
        }
        if (TextUtils.isEmpty(challengeValue)) {
            callback.onResult(buildResult(998, null));
            return;
        }
        //-----------------------------------------------
        // [ 8 ] 内部パラメータ保持
        callbackParams.put("callback", callback);
        callbackParams.put("reqId", RequestId.REQID_FIDO_GET_TC_MESSAGE);
        callbackParams.put("", challengeValue);

        //-----------------------------------------------
        // [ 9 ]
        // トランザクション内容を取得する。
        onePassManager.getTransactionContent(
                challengeValue, RequestId.REQID_FIDO_GET_TC_MESSAGE.getId());
    }

    /**
     * Sends one blocking HTTP request and parses the reply as a JSON object. It returns null on a
     * non-200 status, on a body that is not a JSON object, and after an IOException, because the
     * empty buffer then fails to parse. On Android it must run off the main thread, which is why
     * the tasks call it.
     */
    public JSONObject requestJson(String url, String method, String input) {
        HttpURLConnection conn = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer("");
        // ヘッダ部設定
        final HashMap<String, String> headers =
                new HashMap<String, String>();
        headers.put("User-Agent", userAgent);
        headers.put("Content-Type", "application/json; charset=utf-8");

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            // Only non-GET requests open an output stream; for GET the input is ignored.
            conn.setDoOutput(!method.equals("GET"));
            conn.setDoInput(true);
            // ヘッダ部を明示的に設定
            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }

            //入力
            if (!method.equals("GET") && input != null
            ) {
                OutputStream ostream = conn.getOutputStream();
                // Autoflush writes the body as UTF-8; closing the stream ends the request body
                // before the status is read.
                PrintStream pstream = new PrintStream(ostream, true, "UTF-8");
                pstream.print(input);
                pstream.close();
            }

            // Sends the request if it has not been sent yet, and blocks until the reply status
            // arrives.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Logger.debug("HTTP response code:" + status);
                return null;
            }

            // The content type is lowercased before matching, so "Application/JSON; charset=UTF-8"
            // passes.
            String contentsType = conn.getContentType().toLowerCase();
            if (!contentsType.contains("application/json")) {
                // Goes to the IOException handler, which leaves the buffer empty, so the parse
                // below returns null.
                throw new IOException("Response contents type is not application/json.");
            }

            is = conn.getInputStream();
            isr = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(isr);

            String line;
            // Line breaks are dropped while joining lines; JSON does not need them between tokens.
            while((line = br.readLine()) != null){
                sb.append(line);
            }

        } catch (IOException e) {
            Logger.debug("IOException:" + e);

        } finally{
            // Each close has its own try, so one failure does not skip the remaining closes or the
            // disconnect.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger.debug("IOException:" + e);
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    Logger.debug("IOException:" + e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.debug("IOException:" + e);
                }
            }
            if (conn != null) conn.disconnect();
        }

        try {
            // Runs after cleanup; an empty buffer from any error path makes the constructor throw,
            // which gives null.
            return new JSONObject(sb.toString());
        } catch (JSONException e){
            Logger.debug("IOException:" + e);
            return null;
        }
    }

    // OnePassの結果コードを、アプリへ返す結果コードと分類に変換する
    @NonNull
    public HashMap<String, Object> buildResult(int result, @Nullable HashMap<String, Object> dataHelper) {
        // The category starts at 104. Codes 1 and 239 keep it, and so do -16 and 240 when the last
        // authenticated type is "2".
        int resultCode = result;
        int resultCodeCategory = 104;
        switch (result) {
            case 0:
            case 1200:
                // 0 and 1200 both count as success: code 0, category 0.
                resultCode = 0;
                resultCodeCategory = 0;
                break;
            case 1:
            case 239:
                resultCode = 101001;
                break;
            case 3:
            case 9003:
                resultCode = 100003;
                resultCodeCategory = 0;
                break;
            case 121:
                resultCode = 200121;
                resultCodeCategory = 0;
                break;
            case -18:
            case 243:
                resultCode = 101004;
                resultCodeCategory = 0;
                break;
            case -15:
            case 241:
                resultCode = 101003;
                resultCodeCategory = 0;
                break;
            case -17:
                resultCode = 101006;
                resultCodeCategory = 200;
                break;
            case -16:
            case 240:
                resultCode = 101005;
                // Example: -16 after authenticating with type "4" gives 101005 with category 200;
                // with type "2" the category stays 104.
                if (!"2".equals(verificationType)) {
                    resultCodeCategory = 200;
                }
                break;
            case 5:
            case 9005:
                resultCode = 100005;
                resultCodeCategory = 999;
                break;
            case 6:
            case 9006:
                resultCode = 100006;
                resultCodeCategory = 999;
                break;
            case 7:
            case 9007:
                resultCode = 100007;
                resultCodeCategory = 999;
                break;
            case 9008:
                resultCode = 100008;
                resultCodeCategory = 999;
                break;
            case 6003:
                resultCode = 102003;
                resultCodeCategory = 999;
                break;
            case 6004:
                resultCode = 102004;
                resultCodeCategory = 999;
                break;
            case 6018:
                resultCode = 102006;
                resultCodeCategory = 999;
                break;
            case 6029:
                resultCode = 102008;
                resultCodeCategory = 999;
                break;
            case 6045:
                resultCode = 102009;
                resultCodeCategory = 999;
                break;
            case 6082:
                resultCode = 102011;
                resultCodeCategory = 999;
                break;
            case 6028:
                resultCode = 103004;
                resultCodeCategory = 999;
                break;
            case 6017:
                resultCode = 102005;
                resultCodeCategory = 101;
                break;
            case 6019:
                resultCode = 102002;
                resultCodeCategory = 101;
                break;
            case 6020:
                resultCode = 103001;
                resultCodeCategory = 101;
                break;
            case 6021:
                resultCode = 102007;
                resultCodeCategory = 101;
                break;
            case 6034:
            case 7019:
                resultCode = 102001;
                resultCodeCategory = 101;
                break;
            case 6079:
                resultCode = 102010;
                resultCodeCategory = 101;
                break;
            // 103005 maps to 103004, as 6028 does, but with category 101 instead of 999.
            case 103005:
                resultCode = 103004;
                resultCodeCategory = 101;
                break;
            case 6023:
                resultCode = 103002;
                resultCodeCategory = 101;
                break;
            case 255:
            case 9255:
            case 199999:
                resultCode = 199999;
                resultCodeCategory = 101;
                break;
            case 6024:
                resultCode = 103003;
                resultCodeCategory = 105;
                break;
            case 9:
                resultCode = 101002;
                resultCodeCategory = 102;
                break;
            case 102:
            case 148:
            case 1703:
            case 1705:
            case 1718:
                // These codes are shifted into the 200000 range; for example 1703 becomes 201703
                // with category 102.
                resultCode = result + 200000;
                resultCodeCategory = 102;
                break;
            case 101:
            case 110:
                resultCode = result + 200000;
                resultCodeCategory = 103;
                break;
            default:
                // 900番台はそのままのコードで返す
                if (900 <= result && result < 1000) {
                    if (result == 994) {
                        resultCodeCategory = 102;
                    }
                    else {
                        resultCodeCategory = 101;
                    }
                }
                else {
                    // Any other code is shifted by 200000 with category 999; for example 50
                    // becomes 200050. Codes near Integer.MAX_VALUE overflow to negative values.
                    resultCode = result + 200000;
                    resultCodeCategory = 999;
                }
                break;
        }
        final HashMap<String, Object> resultData = new HashMap<>();
        resultData.put("resultCode", resultCode);
        resultData.put("resultCodeCategory", resultCodeCategory);
        // The result key appears only when data was given, so callers must treat it as optional.
        if (dataHelper != null) {
            resultData.put("result", dataHelper);
        }
        return resultData;
    }

}
