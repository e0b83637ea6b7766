/*
 * HitData subclass whose toString formats a fixed map, with description null and fatal false,
 * through HitData.formatMap. mergeTo casts its argument, so passing any other HitData type throws
 * ClassCastException.
 */
package app.analytics;

import android.text.TextUtils;

import com.google.android.gms.common.internal.ShowFirstParty;

import measurement.HitData;

import java.util.HashMap;

@ShowFirstParty
public final class CrashReport extends HitData {
    @Override
    public final String toString() {
        HashMap hashMap = new HashMap();
        hashMap.put("description", null);
        hashMap.put("fatal", Boolean.valueOf(false));
        return HitData.formatMap(hashMap);
    }

    @Override
    public final void mergeTo(HitData hitData) {
        CrashReport crashReport = (CrashReport) hitData;
        TextUtils.isEmpty(null);
    }
}
