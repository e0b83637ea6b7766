package com.dalleria.oms;

/** Texts of the SDK's biometric prompt and fingerprint screen, set by the app. */
public final class OMSFingerPrintManager {
    private static String biometricTitle;
    private static String biometricSubTitle;
    private static String biometricDescription;
    private static String biometricCancel;
    private static String titleText;
    private static String hintText;
    private static String failText;

    private OMSFingerPrintManager() {
    }

    public static void SetBiometricTitle(String s) { biometricTitle = s; }
    public static String GetBiometricTitle() { return biometricTitle; }
    public static void SetBiometricSubTitle(String s) { biometricSubTitle = s; }
    public static String GetBiometricSubTitle() { return biometricSubTitle; }
    public static void SetBiometricDescription(String s) { biometricDescription = s; }
    public static String GetBiometricDescription() { return biometricDescription; }
    public static void SetBiometricCancel(String s) { biometricCancel = s; }
    public static String GetBiometricCancel() { return biometricCancel; }
    public static void SetTitleText(String s) { titleText = s; }
    public static String GetTitleText() { return titleText; }
    public static void SetHintText(String s) { hintText = s; }
    public static String GetHintText() { return hintText; }
    public static void SetFailText(String s) { failText = s; }
    public static String GetFailText() { return failText; }
}
