/*
 * Formats one string and returns the input list plus that string as a new list.
 */
package app.handlers;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StringFormatKt {
    public static List formatToList(Object[] args, int count, String format, String message, List list) {
        // Only the first count arguments are used: a smaller count drops the rest, and a larger
        // one pads with nulls, so "%s %s" with ["a"] and count 2 gives "a null". message is only
        // the label for the not-null check, and plus leaves list itself unchanged.
        String formatted = String.format(format, Arrays.copyOf(args, count));
        Intrinsics.checkNotNullExpressionValue(formatted, message);
        return CollectionsKt.plus(list, formatted);
    }
}
