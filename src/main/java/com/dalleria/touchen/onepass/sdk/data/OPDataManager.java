package com.dalleria.touchen.onepass.sdk.data;

import android.content.Context;

import com.dalleria.touchen.onepass.sdk.structs.AuthenticatorTypeList;

/** The OnePass SDK's settings that its screens read. */
public class OPDataManager {
    private static AuthenticatorTypeList authenticatorTypeList;
    private static String popupTitle;
    private static boolean oneTouch;

    public static AuthenticatorTypeList getAuthenticatorTypeList() {
        return authenticatorTypeList;
    }

    public static void setAuthenticatorTypeList(AuthenticatorTypeList list) {
        authenticatorTypeList = list;
    }

    public static String getPopupTitle(Context context) {
        return popupTitle;
    }

    public static void setPopupTitle(String title) {
        popupTitle = title;
    }

    public static boolean IsOneTouch() {
        return oneTouch;
    }

    public static void setIsOneTouch(boolean value) {
        oneTouch = value;
    }
}
