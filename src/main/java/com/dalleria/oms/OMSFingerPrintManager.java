/*
 * Holds the fingerprint screen's texts in static fields, so one value set by the app applies to
 * every prompt in the process. A getter returns null until its setter runs. The system-prompt
 * helper then uses its own string resource for the title, subtitle, description and cancel button.
 */
package com.dalleria.oms;

/**
 * Process-wide texts of the fingerprint screen (the system's biometric prompt), set by the app like
 * OMSPinManager's.
 */
public class OMSFingerPrintManager
{
  /**
   * Static and unsynchronized: the last value set wins for every later prompt.
   */
  private static String mBiometricTitle = null;
  private static String mBiometricSubTitle = null;
  private static String mBiometricDescription = null;
  private static String mBiometricCancel = null;
  /**
   * These three are read only through their getters; none of the prompt builders shown here use
   * them.
   */
  private static String mTitleText = null;
  private static String mHintText = null;
  private static String mFailText = null;

  public static String GetBiometricTitle()
  {
    return mBiometricTitle;
  }

  public static String GetBiometricSubTitle()
  {
    return mBiometricSubTitle;
  }

  public static String GetBiometricDescription()
  {
    return mBiometricDescription;
  }

  public static String GetBiometricCancel()
  {
    return mBiometricCancel;
  }

  public static String GetTitleText()
  {
    return mTitleText;
  }

  public static String GetHintText()
  {
    return mHintText;
  }

  public static String GetFailText()
  {
    return mFailText;
  }

  public static void SetBiometricTitle(String text)
  {
    mBiometricTitle = text;
  }

  public static void SetBiometricSubTitle(String text)
  {
    mBiometricSubTitle = text;
  }

  public static void SetBiometricDescription(String text)
  {
    mBiometricDescription = text;
  }

  public static void SetBiometricCancel(String text)
  {
    mBiometricCancel = text;
  }

  public static void SetTitleText(String text)
  {
    mTitleText = text;
  }

  public static void SetHintText(String text)
  {
    mHintText = text;
  }

  public static void SetFailText(String text)
  {
    mFailText = text;
  }
}
