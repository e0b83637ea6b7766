/*
 * Keeps the SDK's switches and server paths in static fields read at the moment of use, so a
 * setter changes later requests only. The UAF paths are joined straight onto the server URL:
 * OPBackgroundActivity sends to topsUrl plus /uafRequest, then to topsUrl plus /uafResponse.
 */
package com.dalleria.touchen.onepass.sdk.data;

/** The SDK's switches and the request paths on the OnePass server. */
public final class OPPropertyManager {
    /**
     * Back key, cancel popup and permission check start on; logging starts off with no file name,
     * and no verify host name is set.
     */
    private static boolean enableBackKey = true;
    private static boolean enableCancelPopup = true;
    private static boolean checkSelfPermission = true;
    private static boolean writeableLog;
    private static String logFileName;
    /**
     * The three request paths start empty, so an unset business path adds nothing to the server
     * URL it follows.
     */
    private static String bizRequestPath = "";
    private static String deviceBizRequestPath = "";
    private static String tokenRequestPath = "";
    /**
     * No separator is added in between, so a server URL ending in a slash gives a doubled slash
     * before uafRequest.
     */
    private static String uafRequestPath = "/uafRequest";
    private static String uafResponsePath = "/uafResponse";
    private static String verifyHostName;

    private OPPropertyManager() {
    }

    public static void SetEnableBackKey(boolean enable) { enableBackKey = enable; }
    public static boolean IsEnableBackKey() { return enableBackKey; }
    public static void SetEnableCancelPopup(boolean enable) { enableCancelPopup = enable; }
    public static boolean IsEnableCancelPopup() { return enableCancelPopup; }
    public static void SetCheckSelfPermission(boolean check) { checkSelfPermission = check; }
    public static boolean IsCheckSelfPermission() { return checkSelfPermission; }
    public static void SetWriteableLog(boolean writeable) { writeableLog = writeable; }
    public static boolean IsWriteableLog() { return writeableLog; }
    public static void SetLogFileName(String name) { logFileName = name; }
    public static void SetBizRequestPath(String path) { bizRequestPath = path; }
    public static void SetDeviceBizRequestPath(String path) { deviceBizRequestPath = path; }
    public static void SetTokenRequestPath(String path) { tokenRequestPath = path; }
    public static void SetUAFRequestPath(String path) { uafRequestPath = path; }
    public static String GetUAFRequestPath() { return uafRequestPath; }
    public static void SetUAFResponsePath(String path) { uafResponsePath = path; }
    public static String GetUAFResponsePath() { return uafResponsePath; }
    public static void SetVerifyHostName(String host) { verifyHostName = host; }

    /** The path of business requests on the server, appended to its URL. */
    public static String getRequestServiceURL() { return bizRequestPath; }

    /** The full URL of device-info (push ID) requests. */
    public static String getDeviceBizRequestUrl() { return deviceBizRequestPath; }
}
