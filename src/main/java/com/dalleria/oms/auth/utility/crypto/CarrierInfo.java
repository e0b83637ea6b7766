/*
 * Reads the device line number and network operator name through TelephonyManager and keeps them
 * in static fields, reducing the operator name to one of three byte codes: 83, 76 or 75.
 * loadCarrierInfo takes both values from the device, while setCarrierInfo takes the number from
 * the caller and reclassifies the operator. The getters return whatever the last of these calls
 * stored, or null and 0 before any call.
 */
package com.dalleria.oms.auth.utility.crypto;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dalleria.oms.asm.utility.RandomKeyGenerator;

public class CarrierInfo
{
  private static CarrierInfo instance;
  private static String phoneNumber;

  public static byte networkType;

  public static final int STATE_ACTIVE = 1;

  public static final int STATE_IDLE = 0;

  public static byte getFallbackNetworkType()
  {
    return 75;
  }

  public static int getDefaultStatus()
  {
    return 0;
  }

  public static CarrierInfo getInstance()
  {
    if (instance == null) {
      instance = new CarrierInfo();
    }
    return instance;
  }

  public static String getPhoneNumber()
  {
    return phoneNumber;
  }

  public static void loadCarrierInfo(Context context)
  {
    TelephonyManager localTelephonyManager = (TelephonyManager)context.getSystemService(RandomKeyGenerator.decode(""));
    String lineNumber = localTelephonyManager.getLine1Number();
    phoneNumber = lineNumber;
    // A null number, or one equal to either marker string, becomes empty, so the checks below
    // never see null.
    if ((lineNumber == null) || (lineNumber.equals(DebugLog.decode(""))) || (phoneNumber.equals(RandomKeyGenerator.decode(""))))
    {
      phoneNumber = "";
    }
    // String.replace removes every occurrence of the marker, not only a leading one.
    if (phoneNumber.startsWith(DebugLog.decode("")))
    {
      phoneNumber = phoneNumber.replace(RandomKeyGenerator.decode(""), "");
    }
    String str1 = localTelephonyManager.getNetworkOperatorName();
    // The first matching test wins: the first marker present gives 83; otherwise the second marker
    // absent and either the third present or the fourth absent gives 76; anything else gives 75.
    if (str1.indexOf(DebugLog.decode("")) != -1)
    {
      networkType = 83;
    }
    else if ((str1.indexOf(RandomKeyGenerator.decode("")) == -1)
        && ((str1.indexOf(DebugLog.decode("")) != -1) || (str1.indexOf(RandomKeyGenerator.decode("")) == -1)))
    {
      str1.indexOf(DebugLog.decode(""));
      networkType = 76;
    }
    else
    {
      networkType = 75;
    }
    DebugLog.log(new StringBuilder()
        .insert(0, RandomKeyGenerator.decode(""))
        .append(networkType).append(DebugLog.decode("")).append(phoneNumber).append(RandomKeyGenerator.decode(""))
        .append(localTelephonyManager.getNetworkOperator()).append(DebugLog.decode(""))
        .append(localTelephonyManager.getNetworkOperatorName()).append(RandomKeyGenerator.decode("")).toString());
  }

  public static void setCarrierInfo(String paramString, Context paramContext)
  {
    String str2 = ((TelephonyManager)paramContext.getSystemService(DebugLog.decode(""))).getNetworkOperatorName();
    if (str2.indexOf(RandomKeyGenerator.decode("")) != -1)
    {
      networkType = 83;
    }
    else if ((str2.indexOf(DebugLog.decode("")) == -1)
        && ((str2.indexOf(RandomKeyGenerator.decode("")) != -1) || (str2.indexOf(DebugLog.decode("")) == -1)))
    {
      str2.indexOf(RandomKeyGenerator.decode(""));
      networkType = 76;
    }
    else
    {
      networkType = 75;
    }
    // Stored exactly as passed, without the null and marker filtering that loadCarrierInfo
    // applies.
    phoneNumber = paramString;
    DebugLog.log(new StringBuilder().insert(0, DebugLog.decode("")).append(networkType)
        .append(RandomKeyGenerator.decode("")).append(phoneNumber).append(DebugLog.decode("")).toString());
  }

  public static byte getNetworkType()
  {
    return networkType;
  }
}
