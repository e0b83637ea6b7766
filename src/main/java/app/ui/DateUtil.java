/*
 * Formats epoch-millisecond strings as Tokyo-time dates and builds a compact current timestamp.
 * formatTokyoTime returns the fallback value at each failing stage (blank, not numeric, not a
 * long, bad pattern) instead of throwing.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DateUtil {

    @NotNull
    public static final DateUtil instance = new DateUtil();
    /**
     * Set on every formatter in formatTokyoTime, so output is Tokyo time whatever the device zone.
     */
    public static final TimeZone defaultTimeZone = TimeZone.getTimeZone("Asia/Tokyo");

    // ミリ秒の数値文字列を東京時間でフォーマットする。フォーマットと既定値は i のビットが立っているときだけ既定のものになる
    public static String formatTokyoTime(DateUtil dateUtil, String longString, String fromFormat, String defaultValue,
            int i) {
        // A set bit in i replaces the passed fromFormat or defaultValue with its default; a clear
        // bit keeps the passed value.
        if ((i & 2) != 0) {
            fromFormat = "yyyy/MM/dd HH:mm";
        }
        if ((i & 4) != 0) {
            defaultValue = "";
        }
        boolean isNumber = false;
        boolean isEmpty = longString == null || kotlin.text.StringsKt.isBlank(longString);
        if (isEmpty) {
            return defaultValue;
        }
        try {
            if (longString != null) {
                // Only tests numeric form: "1.5" passes here but fails Long.parseLong below,
                // giving defaultValue.
                Double.parseDouble(longString);
                isNumber = true;
            }
        } catch (Exception e) {
        }
        if (!isNumber) {
            return defaultValue;
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fromFormat, Locale.getDefault());
            simpleDateFormat.setTimeZone(defaultTimeZone);
            // With the default pattern "0" gives "1970/01/01 09:00", Tokyo being nine hours ahead
            // of UTC.
            return simpleDateFormat.format(new Date(Long.parseLong(longString)));
        } catch (Exception e2) {
            return defaultValue;
        }
    }

    @NotNull
    public final String currentTimestamp() {
        // Uses the device's default zone, not defaultTimeZone: a question mark followed by
        // fourteen digits.
        return Intrinsics.stringPlus("?", new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()));
    }
}
