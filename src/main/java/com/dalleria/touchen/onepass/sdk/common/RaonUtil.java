package com.dalleria.touchen.onepass.sdk.common;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

/** OnePass SDK utilities: resources looked up by name, fonts, step timing. */
public class RaonUtil {
    private static long timeStart;

    public static int getResourceID(String type, String name, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Applies the SDK's font to the view; the platform font is kept (no font of its own is set). */
    public static void setGlobalFont(TextView view, boolean bold) {
    }

    public static void checkTimeStart(String step) {
        timeStart = SystemClock.elapsedRealtime();
    }

    public static void checkTimeEnd(String step) {
        Log.d("RaonUtil", step + " " + (SystemClock.elapsedRealtime() - timeStart) + "ms");
    }
}
