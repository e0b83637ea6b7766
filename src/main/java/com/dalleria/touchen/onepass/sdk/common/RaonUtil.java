package com.dalleria.touchen.onepass.sdk.common;

import android.content.Context;
import android.os.SystemClock;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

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

    /** Applies the font the app set with OnePassManager.SetFont; without one the view keeps its own. */
    public static void setGlobalFont(TextView view, boolean bold) {
        Typeface font = bold ? OPDataManager.getFontBold() : OPDataManager.getFontNormal();
        if (font != null) {
            view.setTypeface(font);
        }
    }

    public static int getResourceID(String type, String name, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
