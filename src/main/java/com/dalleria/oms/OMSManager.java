/*
 * Holds process-wide settings as static fields, each read and written through its own static
 * getter and setter, so a value set anywhere is seen by every caller until it is set again. The
 * only structured state is a map from string keys to resource ids, created on its first put and
 * dropped by Release. The two deprecated PIN setters forward to OMSPinManager with their argument
 * negated.
 */
package com.dalleria.oms;

import java.util.HashMap;
import java.util.Map;

public class OMSManager
{
  public static final String AUTHTYPE_EYE = "eye";
  public static final String AUTHTYPE_FACE = "face";
  public static final String AUTHTYPE_FINGER = "finger";
  public static final String AUTHTYPE_HAND = "hand";
  public static final String AUTHTYPE_LOCATION = "location";
  public static final String AUTHTYPE_PASSCODE = "passcode";
  public static final String AUTHTYPE_PATTERN = "pattern";
  public static final String AUTHTYPE_VOICE = "voice";
  private static String mDeviceBizRequestpath = "/interfDeviceBiz/processRequest.do";
  private static int mDeviceidOption = 0;
  private static boolean mIsLightSatusBar = false;
  private static boolean mIsLog = false;
  private static boolean mIsSupportedEnv = true;
  private static boolean mIsUseVerifyCountFromServer = false;
  /**
   * Null until the first SetViewCertficateInfoViewResID call and again after Release; its values
   * are Integers because that setter is the only writer and stores Integer.valueOf.
   */
  private static Map<String, Object> mMapViewCertficateInfoViewResID;
  /**
   * Both version parts start at -1 and change together through setSamsungPassVersion.
   */
  private static int mSPassMajorVer = -1;
  private static int mSPassMinorVer = -1;
  private static String mServiceDomain = "https://auth-dev.example:8445";

  public static int GetDeviceIDOption()
  {
    return mDeviceidOption;
  }

  public static boolean GetLightStatusBar()
  {
    return mIsLightSatusBar;
  }

  public static boolean GetRaonLog()
  {
    return mIsLog;
  }

  /**
   * Returns -1 for a null map, an empty map or an unknown key, so a stored id of -1 looks the same
   * as an absent one.
   */
  public static int GetViewCertficateInfoViewResID(String key)
  {
    if ((mMapViewCertficateInfoViewResID == null) || (mMapViewCertficateInfoViewResID.size() <= 0))
      return -1;
    Object value = mMapViewCertficateInfoViewResID.get(key);
    if (value == null)
      return -1;
    return ((Integer)value).intValue();
  }

  public static boolean IsCheckSupportedEnv()
  {
    return mIsSupportedEnv;
  }

  public static boolean IsUseVerifyCountFromServer()
  {
    return mIsUseVerifyCountFromServer;
  }

  public static void Release()
  {
    // Drops the map instead of clearing it; the next set call builds a fresh one.
    mMapViewCertficateInfoViewResID = null;
  }

  public static void SetCheckSupportedEnv(boolean enabled)
  {
    mIsSupportedEnv = enabled;
  }

  public static void SetDeviceIDOption(int option)
  {
    mDeviceidOption = option;
  }

  public static void SetLightStatusBar(boolean enabled)
  {
    mIsLightSatusBar = enabled;
  }

  public static void SetRaonLog(boolean enabled)
  {
    mIsLog = enabled;
  }

  public static void SetUseVerifyCountFromServer(boolean enabled)
  {
    mIsUseVerifyCountFromServer = enabled;
  }

  public static void SetViewCertficateInfoViewResID(String key, int resId)
  {
    if (mMapViewCertficateInfoViewResID == null)
      mMapViewCertficateInfoViewResID = new HashMap();
    mMapViewCertficateInfoViewResID.put(key, Integer.valueOf(resId));
  }

  public static int getSamsungPassMajorVer()
  {
    return mSPassMajorVer;
  }

  public static int getSamsungPassMinorVer()
  {
    return mSPassMinorVer;
  }

  public static void setSamsungPassVersion(int majorVer, int minorVer)
  {
    mSPassMajorVer = majorVer;
    mSPassMinorVer = minorVer;
  }

  @Deprecated
  public static void setUseConsecutivePin(boolean enabled)
  {
    // Passes the negation of enabled, so setUseConsecutivePin(true) here stores false in
    // OMSPinManager.mIsPwSeq.
    OMSPinManager.setUseConsecutivePin(enabled ^ true);
  }

  @Deprecated
  public static void setUseSamePin(boolean enabled)
  {
    // Same negation: setUseSamePin(false) here stores true in OMSPinManager.mIsPwSame.
    OMSPinManager.setUseSamePin(enabled ^ true);
  }
}
