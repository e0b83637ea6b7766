package com.dalleria.common.logger;

import android.util.Log;

/** The OnePass SDK's log: tag, method and message to the Android log. */
public class OnePassLogger {
    public static void d(String tag, String method, String msg) {
        Log.d(tag, method + " " + msg);
    }

    public static void i(String tag, String method, String msg) {
        Log.i(tag, method + " " + msg);
    }

    public static void w(String tag, String method, String msg) {
        Log.w(tag, method + " " + msg);
    }

    public static void e(String tag, String method, String msg) {
        Log.e(tag, method + " " + msg);
    }

    public static void printHex(String tag, String method, String msg, byte[] data) {
        StringBuilder hex = new StringBuilder();
        if (data != null) {
            for (byte b : data) hex.append(String.format("%02X", b));
        }
        Log.d(tag, method + " " + msg + " " + hex);
    }
}
