package com.dalleria.touchen.onepass.sdk.common;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.dalleria.touchen.onepass.sdk.data.OPDataManager;

import java.util.HashMap;
import java.util.Map;

/** SDK utilities: the stored device ID, timing of steps, resource lookup by name. */
public final class RaonUtil {
    private static final Map<String, Long> startTimes = new HashMap<>();

    private RaonUtil() {
    }

    /** Stores the given device ID; null removes it, so the next GetDeviceID makes a new one. */
    public static void SetDeviceID(String deviceId, Context context) {
        OPDataManager.setDeviceID(context, deviceId);
    }

    public static synchronized void checkTimeStart(String name) {
        startTimes.put(name, SystemClock.elapsedRealtime());
    }

    public static synchronized void checkTimeEnd(String name) {
        Long start = startTimes.remove(name);
        if (start != null) {
            Log.d("RaonUtil", name + " " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }

    public static int getResourceID(String type, String name, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Gives the view the font the app set through OPDataManager, if any. */
    public static void setGlobalFont(android.widget.TextView view, boolean bold) {
        android.graphics.Typeface font = OPDataManager.getFont(bold);
        if (view != null && font != null) {
            view.setTypeface(font);
        }
    }
}
