/*
 * Keeps PIN entry settings as static state, such as prompt and error texts, layout and check-mark
 * resource ids, length limits, key type and shape, a validator, a verify count, and rules on
 * repeated or consecutive input with their run lengths. Setters store their arguments without
 * checks, and getters return them as stored, so the defaults below hold until a caller overrides
 * them. Several flags and limits are public fields, so code can also write them directly without
 * going through a setter.
 */
package com.dalleria.oms;

import android.os.Bundle;

import com.dalleria.oms.validator.IOnePassPinValidator;

public class OMSPinManager
{
  /**
   * Values for mShowErrorMsg, where 0 selects the toast form and 1 the layout form;
   * SetShowErrorMsgType accepts any int without checking it.
   */
  public static final int SHOW_ERR_MSG_LAYOUT = 1;
  public static final int SHOW_ERR_MSG_TOAST = 0;
  /**
   * Both finish flags start true and change through setCancelFinish, setPinFinish or direct writes
   * to these public fields.
   */
  public static boolean mIsPINCancelFinish = true;
  public static boolean mIsPINConfFinish = true;
  private static boolean mIsPreventCapture = false;
  /**
   * Both rule flags start false; OMSManager's deprecated setters write them negated.
   */
  public static boolean mIsPwSame = false;
  public static boolean mIsPwSeq = false;
  /**
   * These -1 defaults for key shape, key type, maximum and minimum input stay until setPinType
   * assigns all four.
   */
  public static int mKeyShape = -1;
  public static int mKeyType = -1;
  private static int mLayoutResId = 0;
  /**
   * The Bundle given to SetMTKParams is stored by reference and GetMTKParams returns that same
   * object, so later changes the caller makes to it show up here.
   */
  private static Bundle mMTKParams;
  public static int mMaxInput = -1;
  public static int mMinInput = -1;
  private static int mPinCheckResId = 0;
  private static String mPinConsecutiveStr = null;
  private static String mPinInputStr = null;
  /**
   * Defaults to 6; SetPinMaxLength stores any value, including zero or a negative number.
   */
  private static int mPinMaxLength = 6;
  private static String mPinMaxLengthStr = null;
  private static String mPinMinSizeStr = null;
  private static String mPinNewInputStr = null;
  private static String mPinNewReInputStr = null;
  private static String mPinNotSameStr = null;
  private static String mPinReInputStr = null;
  private static String mPinSameStr = null;
  private static int mPinUncheckResId = 0;
  /**
   * Both run lengths default to 4 and change only through the two-argument setUseSamePin and
   * setUseConsecutivePin or by direct field writes.
   */
  public static int mPwSameLength = 4;
  public static int mPwSeqLength = 4;
  private static int mShowErrorMsg = SHOW_ERR_MSG_TOAST;
  /**
   * Null until SetValidator is called, so code that calls GetValidator must allow for null.
   */
  private static IOnePassPinValidator mValidator;
  /**
   * Starts at 1; SetVerifyCount stores any int without a range check.
   */
  private static int mVerifyCount = 1;

  public static Bundle GetMTKParams()
  {
    return mMTKParams;
  }

  public static int GetPinCheckResId()
  {
    return mPinCheckResId;
  }

  public static String GetPinConsecutiveStr()
  {
    return mPinConsecutiveStr;
  }

  public static String GetPinInputStr()
  {
    return mPinInputStr;
  }

  public static int GetPinLayoutResId()
  {
    return mLayoutResId;
  }

  public static int GetPinMaxLength()
  {
    return mPinMaxLength;
  }

  public static String GetPinMaxLengthStr()
  {
    return mPinMaxLengthStr;
  }

  public static String GetPinMinSizeStr()
  {
    return mPinMinSizeStr;
  }

  public static String GetPinNewInputStr()
  {
    return mPinNewInputStr;
  }

  public static String GetPinNewReInputStr()
  {
    return mPinNewReInputStr;
  }

  public static String GetPinNotSameStr()
  {
    return mPinNotSameStr;
  }

  public static String GetPinReInputStr()
  {
    return mPinReInputStr;
  }

  public static String GetPinSameStr()
  {
    return mPinSameStr;
  }

  public static int GetPinUncheckResId()
  {
    return mPinUncheckResId;
  }

  public static int GetShowErrorMsgType()
  {
    return mShowErrorMsg;
  }

  public static IOnePassPinValidator GetValidator()
  {
    return mValidator;
  }

  public static int GetVerifyCount()
  {
    return mVerifyCount;
  }

  public static boolean IsPreventCapture()
  {
    return mIsPreventCapture;
  }

  public static void SetMTKParams(Bundle params)
  {
    mMTKParams = params;
  }

  public static void SetPinCheckResId(int resId)
  {
    mPinCheckResId = resId;
  }

  public static void SetPinConsecutiveStr(String text)
  {
    mPinConsecutiveStr = text;
  }

  public static void SetPinInputStr(String text)
  {
    mPinInputStr = text;
  }

  public static void SetPinLayoutResId(int resId)
  {
    mLayoutResId = resId;
  }

  public static void SetPinMaxLength(int maxLength)
  {
    mPinMaxLength = maxLength;
  }

  public static void SetPinMaxLengthStr(String text)
  {
    mPinMaxLengthStr = text;
  }

  public static void SetPinMinSizeStr(String text)
  {
    mPinMinSizeStr = text;
  }

  public static void SetPinNewInputStr(String text)
  {
    mPinNewInputStr = text;
  }

  public static void SetPinNewReInputStr(String text)
  {
    mPinNewReInputStr = text;
  }

  public static void SetPinNotSameStr(String text)
  {
    mPinNotSameStr = text;
  }

  public static void SetPinReInputStr(String text)
  {
    mPinReInputStr = text;
  }

  public static void SetPinSameStr(String text)
  {
    mPinSameStr = text;
  }

  public static void SetPinUncheckResId(int resId)
  {
    mPinUncheckResId = resId;
  }

  public static void SetPreventCapture(boolean enabled)
  {
    mIsPreventCapture = enabled;
  }

  public static void SetShowErrorMsgType(int type)
  {
    mShowErrorMsg = type;
  }

  public static void SetValidator(IOnePassPinValidator validator)
  {
    mValidator = validator;
  }

  public static void SetVerifyCount(int count)
  {
    mVerifyCount = count;
  }

  public static int getPwSameLength()
  {
    return mPwSameLength;
  }

  public static int getPwSeqLength()
  {
    return mPwSeqLength;
  }

  public static void setCancelFinish(boolean enabled)
  {
    mIsPINCancelFinish = enabled;
  }

  public static void setPinFinish(boolean enabled)
  {
    mIsPINConfFinish = enabled;
  }

  /**
   * Sets all four values in one call; minInput is not checked against maxInput, so a minimum above
   * the maximum is stored as given.
   */
  public static void setPinType(int keyType, int keyShape, int maxInput, int minInput)
  {
    mKeyType = keyType;
    mKeyShape = keyShape;
    mMaxInput = maxInput;
    mMinInput = minInput;
  }

  /**
   * The one-argument form changes only the flag, so setUseConsecutivePin(true) after
   * setUseConsecutivePin(false, 5) keeps a run length of 5.
   */
  public static void setUseConsecutivePin(boolean enabled)
  {
    mIsPwSeq = enabled;
  }

  public static void setUseConsecutivePin(boolean enabled, int length)
  {
    mIsPwSeq = enabled;
    mPwSeqLength = length;
  }

  /**
   * Like the consecutive rule, the one-argument form keeps the earlier mPwSameLength.
   */
  public static void setUseSamePin(boolean enabled)
  {
    mIsPwSame = enabled;
  }

  public static void setUseSamePin(boolean enabled, int length)
  {
    mIsPwSame = enabled;
    mPwSameLength = length;
  }
}
