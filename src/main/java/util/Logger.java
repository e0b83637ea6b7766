package util;

import android.util.Log;

/** The ValviVo SDK's log lines, under one tag. */
public final class Logger {
    private static final String TAG = "ValviVoSdk";

    private Logger() {
    }

    public static String format(String msg) {
        return "[" + Thread.currentThread().getName() + "] " + msg;
    }

    public static void debug(String msg) {
        Log.d(TAG, format(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, format(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, format(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, format(msg));
    }
}
