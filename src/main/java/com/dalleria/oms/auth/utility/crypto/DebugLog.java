/*
 * Sends library messages to the Android log under the tag "crypto": error() logs at error level,
 * and the other logging methods at debug level.
 */
package com.dalleria.oms.auth.utility.crypto;

import android.util.Log;

/** Holder of hidden strings (the decoders return their argument) and the library's debug log. */
public class DebugLog {
    private static final String TAG = "crypto";

    public static String decodeMessage(String s) {
        return s;
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String label, String msg) {
        Log.d(TAG, label + msg);
    }

    /**
     * Logs the bytes as hex text after the label, using HexCodec.
     */
    public static void log(String label, byte[] data) {
        Log.d(TAG, label + HexCodec.toHexString(data));
    }

    public static String decode(String s) {
        return s;
    }

    public static String message(String s) {
        return s;
    }
}
