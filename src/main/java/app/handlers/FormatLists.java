package app.handlers;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FormatLists {
    /**
     * Formats the first count args with format and returns list with the text appended.
     */
    public static List appendFormatted(Object[] args, int count, String format, String expression, List list) {
        String text = String.format(format, Arrays.copyOf(args, count));
        Intrinsics.checkNotNullExpressionValue(text, expression);
        return CollectionsKt.plus(list, text);
    }
}
