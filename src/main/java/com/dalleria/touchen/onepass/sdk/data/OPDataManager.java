/*
 * Holds the SDK's settings in static fields that live for the process and are shared by every
 * caller, and keeps only the device ID across runs, in the app's private shared preferences. The
 * device ID is made on first read and stays until setDeviceID(null) removes it, after which the
 * next read makes a new one.
 */
package com.dalleria.touchen.onepass.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.dalleria.touchen.onepass.sdk.structs.AuthenticatorTypeList;

import java.util.UUID;

/** The SDK's settings for the current requests, and the device ID it keeps for this app. */
public final class OPDataManager {
    private static final String PREFS = "onepass_sdk";
    private static final String KEY_DEVICE_ID = "deviceId";

    private static String callingPackageName;
    private static String siteId;
    private static String svcId;
    /**
     * The list setters keep the caller's array itself, not a copy, so later changes to that array
     * show here.
     */
    private static String[] localAAIDAllowList;
    private static String[] acceptedList;
    private static AuthenticatorTypeList authenticatorTypeList;
    private static int deviceIdOption;
    private static int screenOrientation = -1;
    private static byte[] certificationCA;
    /**
     * Timeouts are in seconds; RaonHTTPRequest multiplies them by 1000, so the default 30 becomes
     * 30000 ms.
     */
    private static int connectionTimeoutSec = 30;
    private static int readTimeoutSec = 30;
    /**
     * Both fonts start null, and getFont returns null for an unset style, which
     * RaonUtil.setGlobalFont then skips.
     */
    private static Typeface fontNormal;
    private static Typeface fontBold;
    private static int popupTheme;
    private static String popupTitle;
    private static String pushId;
    private static boolean oneTouch;

    private OPDataManager() {
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context reads the same preferences file whichever activity
        // or service passes its context.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The device ID of this app, made once (a random UUID) and kept until it is removed. */
    public static synchronized String getDeviceID(Context context) {
        // Both device-ID methods lock the class, so two threads reading first cannot store two
        // different IDs.
        String id = prefs(context).getString(KEY_DEVICE_ID, null);
        if (id == null) {
            // A random UUID string, 36 characters long; commit writes it before returning, so the
            // next read, even after a restart, returns the same value.
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /** Stores a device ID; null removes the stored one. */
    public static synchronized void setDeviceID(Context context, String deviceId) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (deviceId == null) {
            editor.remove(KEY_DEVICE_ID);
        } else {
            editor.putString(KEY_DEVICE_ID, deviceId);
        }
        // commit writes before returning, so a getDeviceID right after sees the change.
        editor.commit();
    }

    public static void setCallingPackageName(String name) { callingPackageName = name; }
    public static String getCallingPackageName() { return callingPackageName; }
    public static void setSiteId(String id) { siteId = id; }
    public static String getSiteId() { return siteId; }
    public static void setSvcId(String id) { svcId = id; }
    public static String getSvcId() { return svcId; }
    public static void SetLocalAAIDAllowList(String[] list) { localAAIDAllowList = list; }
    public static String[] GetLocalAAIDAllowList() { return localAAIDAllowList; }
    public static void SetAcceptedList(String[] list) { acceptedList = list; }
    public static void setAuthenticatorTypeList(AuthenticatorTypeList list) { authenticatorTypeList = list; }
    public static AuthenticatorTypeList getAuthenticatorTypeList() { return authenticatorTypeList; }
    public static void SetDeviceIDOption(int option) { deviceIdOption = option; }
    public static void SetScreenOrientation(int orientation) { screenOrientation = orientation; }
    public static void setCertificationCA(byte[] ca) { certificationCA = ca; }
    public static void SetConnectionTimeoutSec(int sec) { connectionTimeoutSec = sec; }
    public static int GetConnectionTimeoutSec() { return connectionTimeoutSec; }
    public static void SetReadTimeoutSec(int sec) { readTimeoutSec = sec; }
    public static int GetReadTimeoutSec() { return readTimeoutSec; }
    public static void setFontNormal(Typeface font) { fontNormal = font; }
    public static void setFontBold(Typeface font) { fontBold = font; }
    public static Typeface getFont(boolean bold) { return bold ? fontBold : fontNormal; }
    public static void setPopupTheme(int theme) { popupTheme = theme; }
    public static void setPopupTitle(String title) { popupTitle = title; }
    public static String getPopupTitle() { return popupTitle; }
    /**
     * The context is not read; both overloads give the same stored title.
     */
    public static String getPopupTitle(Context context) { return popupTitle; }
    public static void SetPushID(String id) { pushId = id; }
    public static String GetPushID() { return pushId; }
    public static void setIsOneTouch(boolean value) { oneTouch = value; }
    public static boolean IsOneTouch() { return oneTouch; }
}
