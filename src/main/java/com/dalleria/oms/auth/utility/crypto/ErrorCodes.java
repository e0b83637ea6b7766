/*
 * Integer status codes written as two's-complement hex, so all but the zero codes are negative and
 * fall in bands: -1 for unknown, -100 to -110, -199 to -210, -300 and -301, -401 to -405, and -501
 * to -507. errorNone and errorSuccess share 0, so the two cannot be told apart by value. As
 * interface fields they are implicitly public static final, and implementing classes can use them
 * unqualified.
 */
package com.dalleria.oms.auth.utility.crypto;

public interface ErrorCodes {
    public final static int errorUnknown = 0xffffffff;
    public final static int errorNone = 0x00000000;

    public final static int errorLimit = 0xffffff9c;
    public final static int errorCancelled = 0xffffff9b;
    public final static int errorFailed = 0xffffff9a;
    public final static int errorToken = 0xffffff99;
    public final static int errorYield = 0xffffff98;
    public final static int errorInput = 0xffffff97;
    public final static int errorZone = 0xffffff92;

    public final static int errorAuth = 0xffffff38;
    /**
     * 0xffffff39 is -199, one above errorAuth at -200, so this band is not in declaration order.
     */
    public final static int errorSignInit = 0xffffff39;
    public final static int errorOffline = 0xffffff37;
    public final static int errorState = 0xffffff36;
    public final static int errorSignStep = 0xffffff35;
    public final static int errorKeyAccess = 0xffffff34;
    public final static int errorPermission = 0xffffff33;
    public final static int errorQueue = 0xffffff32;
    public final static int errorLocked = 0xffffff31;
    public final static int errorXml = 0xffffff30;
    public final static int errorQuota = 0xffffff2f;
    public final static int errorBadSignature = 0xffffff2e;
    public final static int errorSuccess = 0x00000000;

    public final static int errorUpdate = 0xfffffed4;
    public final static int errorOutput = 0xfffffed3;

    public final static int errorMissing = 0xfffffe6f;
    public final static int errorHandshake = 0xfffffe6d;
    public final static int errorVersion = 0xfffffe6e;
    public final static int errorRetry = 0xfffffe6c;
    public final static int errorYes = 0xfffffe6b;

    public final static int errorUser = 0xfffffe0b;
    public final static int errorWrite = 0xfffffe0a;
    public final static int errorRemote = 0xfffffe09;
    public final static int errorTimeout = 0xfffffe08;
    public final static int errorDevice = 0xfffffe07;
    public final static int errorInvalidKey = 0xfffffe06;
    public final static int errorNetwork = 0xfffffe05;
}
