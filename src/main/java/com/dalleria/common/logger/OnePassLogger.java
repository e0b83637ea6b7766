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
}
