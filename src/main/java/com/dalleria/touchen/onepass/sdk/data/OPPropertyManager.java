package com.dalleria.touchen.onepass.sdk.data;

/** The OnePass SDK's behaviour switches. */
public class OPPropertyManager {
    private static boolean enableCancelPopup;

    public static boolean IsEnableCancelPopup() {
        return enableCancelPopup;
    }

    public static void SetEnableCancelPopup(boolean enable) {
        enableCancelPopup = enable;
    }
}
