/*
 * Converts density-independent pixels to physical pixels with the system display density.
 */
package app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.JvmStatic;

public final class DpUtils {

    @JvmStatic
    public static final int dpToPx(float f) {
        Resources system = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
        DisplayMetrics metrics = system.getDisplayMetrics();
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (f * metrics.density + 0.5f);
    }
}
