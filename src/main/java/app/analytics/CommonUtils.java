/*
 * Static helpers: a lowercase language-country tag built from a Locale, map inserts that never
 * overwrite an existing key, a PackageManager lookup of a receiver's state, and a hash-bucket
 * sampling test on an id string.
 */
package app.analytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import java.util.Locale;
import java.util.Map;

@VisibleForTesting
public final class CommonUtils {
    public static String toLanguageTag(Locale locale) {
        if (locale == null) {
            return null;
        }
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Both parts are lowercased with the locale's own rules, so Locale("en", "US") gives
        // "en-us". A locale without a country gives the language alone.
        stringBuilder.append(language.toLowerCase(locale));
        if (!TextUtils.isEmpty(locale.getCountry())) {
            stringBuilder.append("-");
            stringBuilder.append(locale.getCountry().toLowerCase(locale));
        }
        return stringBuilder.toString();
    }

    public static void putIfNotNull(Map<String, String> map, String str, String str2) {
        // The first value stored for a key wins and null values are never stored, so copyValue
        // also leaves existing entries alone.
        if (str2 != null && !map.containsKey(str)) {
            map.put(str, str2);
        }
    }

    public static void copyValue(Map<String, String> map, String str, Map<String, String> map2) {
        putIfNotNull(map, str, map2.get(str));
    }

    public static boolean isReceiverEnabled(Context context, String className, boolean requireExported) {
        try {
            ActivityInfo receiverInfo = context.getPackageManager().getReceiverInfo(new ComponentName(context, className), 0);
            if (receiverInfo != null && receiverInfo.enabled) {
                // With requireExported false, an enabled receiver is enough. A class not found in
                // the package is caught and yields false.
                return !requireExported || receiverInfo.exported;
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        return false;
    }

    public static boolean isSampled(double d, String str) {
        // Both ends count as out of range, so a rate of 100 returns false just as 0 does.
        boolean outOfRange = d <= 0.0d || d >= 100.0d;
        if (outOfRange) {
            return false;
        }
        // Hash the id into a bucket and compare it with the sample rate in hundredths of a percent
        int hashCode;
        if (!TextUtils.isEmpty(str)) {
            hashCode = 0;
            for (int i = str.length() - 1; i >= 0; i--) {
                char charAt = str.charAt(i);
                hashCode = (((hashCode << 6) & 268435455) + charAt) + (charAt << 14);
                int high = hashCode >> 21;
                if ((hashCode & 266338304) != 0) {
                    hashCode ^= high & 0x7f;
                }
            }
        } else {
            hashCode = 1;
        }
        // Example: with d = 25 the threshold is 2500, so a hash of 12345 (bucket 2345) gives false
        // and a hash of 7600 gives true. An empty or null id uses 1, which passes only when d is
        // at or below 0.01.
        return hashCode % 10000 >= d * 100.0d;
    }
}
