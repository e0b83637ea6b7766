/*
 * Sends biometric-server service requests over HTTP and hands the results back to the caller's
 * Handler. Each request method fills one request-context object, serializes it with toJSON and
 * records the caller's what code in messageWhat. It then calls RaonHTTPRequest.response with the
 * URL from buildUrl, a command name and callbackHandler. Results reach the caller through
 * dispatchResult, which has sendResultBundle wrap a Bundle in a Message tagged with messageWhat
 * and send it to resultHandler. The base URL and request path are static and shared by every
 * instance, and SetTopsUrl has to run before any request.
 */
package com.dalleria.oms.bioserver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.asm.command.Extension;
import com.dalleria.oms.auth.utility.crypto.DerParser;
import com.dalleria.oms.bioserver.context.RequestServiceAuthContext;
import com.dalleria.oms.bioserver.context.RequestServiceChangeConfirmContext;
import com.dalleria.oms.bioserver.context.RequestServiceChangeContext;
import com.dalleria.oms.bioserver.context.RequestServiceLockStatusContext;
import com.dalleria.oms.bioserver.context.RequestServiceRegistContext;
import com.dalleria.oms.bioserver.context.RequestServiceReleaseContext;
import com.dalleria.oms.bioserver.context.RequestServiceVerifyContext;
import com.dalleria.touchen.onepass.sdk.raonhttps.RaonHTTPRequest;

public class BioServerManager {

    /**
     * None of these keys is referenced in this class. As public static final Strings they are
     * compile-time constants, copied into any class that uses them.
     */
    public static final String KEY_RESULTCODE = "resultCode";
    public static final String KEY_RESULTMSG = "resultMsg";
    public static final String KEY_RESULTDATA = "resultData";
    public static final String KEY_LOCKSTATUS = "lockStatus";
    public static final String KEY_LOCKDT = "lockDt";
    public static final String KEY_LOCALFAILTYPE = "localFailType";
    public static final String KEY_LOCALFAILCNT = "localFailCnt";
    public static final String KEY_LOCALFAILALLOWCNT = "localFailAllowCnt";
    public static final String KEY_LIMITTARGET = "limitTarget";

    private static final String TAG = "BioServerManager";

    /**
     * Static and mutable, so SetServiceRequestPath changes the path for every instance and every
     * later request.
     */
    private static String serviceRequestPath = "/bioDevice/serviceRequest.do";
    /**
     * Stays null until SetTopsUrl runs; until then, buildUrl's concatenation gives
     * "null/bioDevice/serviceRequest.do".
     */
    private static String topsUrl;

    private Context context = null;

    // Result handler
    private Handler resultHandler = null;
    /**
     * Holds the what code of the latest request only. sendResultBundle stamps each Message with
     * whatever value is stored at delivery time.
     */
    private int messageWhat = 0;

    /**
     * Created once per manager with a reference to it, and passed to RaonHTTPRequest.response by
     * every request method.
     */
    private Handler callbackHandler = new CallbackHandler(this);


    public BioServerManager(Context context) {
        OnePassLogger.d(TAG, "BioServerManager", DerParser.xorString(""));

        this.context = context;

        OnePassLogger.d(TAG, "BioServerManager", Extension.decodeString(""));
    }

    /**
     * Joins the base URL and path with nothing between them. A base ending in '/' combined with
     * the default path, which starts with '/', gives a double slash.
     */
    private String buildUrl() {
        OnePassLogger.i(TAG, Extension.decodeString(""),  DerParser.xorString("") + GetTopsUrl() +  GetServiceRequestPath());
        return GetTopsUrl() + GetServiceRequestPath();
    }

    /**
     * Delivers bundle through the message queue of resultHandler. With no handler set, the result
     * is dropped after a warning log.
     */
    private void sendResultBundle(Bundle bundle) {
        OnePassLogger.d(TAG, DerParser.xorString(""), Extension.decodeString(""));

        if(resultHandler == null) {
            OnePassLogger.w(TAG, DerParser.xorString(""), Extension.decodeString(""));
        } else {
            // obtainMessage returns a pooled Message already targeted at resultHandler, so only
            // what and the data need setting.
            Message msg = resultHandler.obtainMessage();
            msg.what = messageWhat;
            msg.setData(bundle);
            resultHandler.sendMessage(msg);
        }

        OnePassLogger.d(TAG, DerParser.xorString(""), Extension.decodeString(""));
    }

    /**
     * Static bridge to the private sendResultBundle. manager must be non-null, or a
     * NullPointerException is thrown.
     */
    public static void dispatchResult(BioServerManager manager, Bundle bundle) {
        manager.sendResultBundle(bundle);
    }

    public void isEnrollment() {
    }

    /**
     * The local variable context shadows the Android Context field, which is why the HTTP call
     * below uses this.context.
     */
    public void regist(String bioData, String deviceId, String keyId, String trId, int what) {
        OnePassLogger.d(TAG, Extension.decodeString(""), DerParser.xorString(""));

        // Set Request
        RequestServiceRegistContext context = new RequestServiceRegistContext();
        context.setBioData(bioData);
        context.setDeviceId(deviceId);
        context.setKeyId(keyId);
        context.setTrId(trId);

        String reqBody = context.toJSON();
        // Stored before the request is sent, so the result is tagged with this call's code.
        messageWhat = what;

        OnePassLogger.i(TAG, Extension.decodeString(""), context.toString());
        OnePassLogger.i(TAG, DerParser.xorString(""), Extension.decodeString("") + what);
        RaonHTTPRequest.response(this.context, buildUrl(), "requestServiceRegist", reqBody, callbackHandler);

        OnePassLogger.d(TAG, DerParser.xorString(""), Extension.decodeString(""));
    }

    /**
     * Same flow as regist, with aaid added and the requestServiceAuth command.
     */
    public void authenticate(String bioData, String deviceId, String keyId, String trId, String aaid, int what) {
        OnePassLogger.d(TAG, DerParser.xorString(""), Extension.decodeString(""));

        RequestServiceAuthContext context = new RequestServiceAuthContext();

        context.setBioData(bioData);
        context.setDeviceId(deviceId);
        context.setKeyId(keyId);
        context.setTrId(trId);
        context.setAaid(aaid);

        String reqBody = context.toJSON();
        messageWhat = what;

        OnePassLogger.i(TAG, DerParser.xorString(""), context.toString());
        OnePassLogger.i(TAG, Extension.decodeString(""), DerParser.xorString("") + what);
        RaonHTTPRequest.response(this.context, buildUrl(), "requestServiceAuth", reqBody, callbackHandler);

        OnePassLogger.d(TAG, Extension.decodeString(""), DerParser.xorString(""));
    }

    /**
     * Sends the previous and the new bioData together, with site and service ids, in one request.
     */
    public void change(String keyId, String oldBioData, String bioData, String deviceId, String trId, String siteId, String svcId, int what) {
        OnePassLogger.d(TAG, DerParser.xorString(""), Extension.decodeString(""));

        // Set Request
        RequestServiceChangeContext context = new RequestServiceChangeContext();
        context.setDeviceId(deviceId);
        context.setKeyId(keyId);
        context.setBioData(bioData);
        context.setOldBioData(oldBioData);
        context.setTrId(trId);
        context.setSiteId(siteId);
        context.setSvcId(svcId);

        String reqBody = context.toJSON();
        messageWhat = what;

        OnePassLogger.i(TAG, DerParser.xorString(""), context.toString());
        OnePassLogger.i(TAG, Extension.decodeString(""), DerParser.xorString("") + what);
        RaonHTTPRequest.response(this.context, buildUrl(), "requestServiceChange", reqBody, callbackHandler);

        OnePassLogger.d(TAG, Extension.decodeString(""), DerParser.xorString(""));
    }

    /**
     * Carries bio data, site, service and aaid. Its result comes back under the what code given
     * here.
     */
    public void changeVerify(String deviceId, String keyId, String bioData, String trId, String siteId, String svcId, String aaid, int what) {
        OnePassLogger.d(TAG, Extension.decodeString(""), DerParser.xorString(""));

        RequestServiceVerifyContext context = new RequestServiceVerifyContext();

        context.setDeviceId(deviceId);
        context.setKeyId(keyId);
        context.setBioData(bioData);
        context.setTrId(trId);
        context.setSiteId(siteId);
        context.setSvcId(svcId);
        context.setAaid(aaid);

        String reqBody = context.toJSON();
        messageWhat = what;

        OnePassLogger.i(TAG, Extension.decodeString(""), context.toString());
        OnePassLogger.i(TAG, DerParser.xorString(""), Extension.decodeString("") + what);
        RaonHTTPRequest.response(this.context, buildUrl(), "requestServiceVerify", reqBody, callbackHandler);

        OnePassLogger.d(TAG, DerParser.xorString(""), Extension.decodeString(""));
    }

    /**
     * Carries only trId, while each other request also names a device or key.
     */
    public void changeConfirm(String trId, int what) {
        OnePassLogger.d(TAG, Extension.decodeString(""), DerParser.xorString(""));

        RequestServiceChangeConfirmContext context = new RequestServiceChangeConfirmContext();
        context.setTrId(trId);

        String reqBody = context.toJSON();
        messageWhat = what;

        OnePassLogger.i(TAG, Extension.decodeString(""), context.toString());
        OnePassLogger.i(TAG, DerParser.xorString(""), Extension.decodeString("") + what);
        RaonHTTPRequest.response(this.context, buildUrl(), "requestServiceChangeConfirm", reqBody, callbackHandler);

        OnePassLogger.d(TAG, DerParser.xorString(""), Extension.decodeString(""));
    }

    /**
     * Releases one or more key ids for one device in a single request.
     */
    public void deregist(String deviceId, String[] keyIds, String trId, int what) {
        OnePassLogger.d(TAG, Extension.decodeString(""), DerParser.xorString(""));

        // Set Request
        RequestServiceReleaseContext context = new RequestServiceReleaseContext();
        context.setDeviceId(deviceId);
        context.setKeyIds(keyIds);
        context.setTrId(trId);

        String reqBody = context.toJSON();
        messageWhat = what;

        OnePassLogger.i(TAG, Extension.decodeString(""), context.toString());
        OnePassLogger.i(TAG, DerParser.xorString(""), Extension.decodeString("") + what);
        RaonHTTPRequest.response(this.context, buildUrl(), "requestServiceRelease", reqBody, callbackHandler);

        OnePassLogger.d(TAG, DerParser.xorString(""), Extension.decodeString(""));
    }

    /**
     * The only request here sent without a trId.
     */
    public void checkLockStatus(String keyId, String siteId, String svcId, String deviceId, int what) {
        OnePassLogger.d(TAG, DerParser.xorString(""), Extension.decodeString(""));

        RequestServiceLockStatusContext context = new RequestServiceLockStatusContext();
        context.setKeyId(keyId);
        context.setSiteId(siteId);
        context.setSvcId(svcId);
        context.setDeviceId(deviceId);

        String reqBody = context.toJSON();
        messageWhat = what;

        OnePassLogger.i(TAG, DerParser.xorString(""), context.toString());
        OnePassLogger.i(TAG, Extension.decodeString(""), DerParser.xorString("") + what);
        RaonHTTPRequest.response(this.context, buildUrl(), "requestServiceChkLockSts", reqBody, callbackHandler);

        OnePassLogger.d(TAG, Extension.decodeString(""), DerParser.xorString(""));
    }

    /**
     * Set this before issuing requests, since results delivered while it is null are dropped in
     * sendResultBundle.
     */
    public void setResultHandler(Handler resultHandler) {
        OnePassLogger.d(TAG, DerParser.xorString(""), Extension.decodeString(""));
        this.resultHandler = resultHandler;
        OnePassLogger.d(TAG, DerParser.xorString(""), Extension.decodeString(""));
    }

    /**
     * Shared by all instances, so it changes the base URL for every later buildUrl call.
     */
    public static void SetTopsUrl(String topsUrl) {
        BioServerManager.topsUrl = topsUrl;
    }

    public static String GetTopsUrl() {
        return BioServerManager.topsUrl;
    }

    public static void SetServiceRequestPath(String serviceRequestPath) {
        BioServerManager.serviceRequestPath = serviceRequestPath;
    }

    public static String GetServiceRequestPath() {
        return BioServerManager.serviceRequestPath;
    }
}
