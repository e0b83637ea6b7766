/*
 * Public static constants shared by the auth code: ten strings and six byte arrays. The arrays are
 * built once, at class load.
 */
package com.dalleria.oms.auth.config;

public class AuthConstants
{
    public static final String textS = "";
    public static final String textB = "";
    public static final String textV = "";
    public static final String textI = "";
    public static final String textM = "";
    public static final String textP = "";
    public static final String textT = "";
    public static final String textG = "";
    public static final String textE = "";
    public static final String textF = "";

    /**
     * Calling getBytes() with no charset argument uses the device's default charset, so these
     * bytes follow that setting.
     */
    public static final byte[] bytesW = "".getBytes();
    public static final byte[] bytesJ = "".getBytes();
    public static final byte[] bytesA = "".getBytes();
    public static final byte[] bytesN = "".getBytes();
    public static final byte[] bytesY = "".getBytes();
    public static final byte[] bytesU = "".getBytes();

    public static final String textH = "";

    public static final String textD = "";
}
