/*
 * Reports text changes and, when a maximum length is set, computes a copy of the text cut down to
 * that length. beforeTextChanged saves the old text. onTextChanged reports real changes through
 * onChanged and records where the edit landed. afterTextChanged cuts the overflow from the end of
 * that inserted span and hands the result to onFormatted; it never edits the Editable itself.
 */
package app.widget;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class MaxLengthWatcher implements TextWatcher {
    /**
     * Start and length of the text inserted by the latest edit, written in onTextChanged and read
     * in afterTextChanged.
     */
    public int selectionCount;
    public int selectionStart;
    @Nullable
    public String previousText;
    @Nullable
    public Function1<? super String, Unit> onChanged;
    @Nullable
    public Function1<? super String, Unit> onFormatted;
    @Nullable
    public final Integer maxLength;

    // No length limit.
    public MaxLengthWatcher() {
        this.maxLength = null;
    }

    public MaxLengthWatcher(@Nullable Integer maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public final void afterTextChanged(@Nullable Editable s) {
        String beginning;
        String ending;
        String finalResult;
        if (s == null) {
            return;
        }

        // With no limit, or with text at or under the limit, onFormatted is not called.
        if (this.maxLength == null) {
            return;
        }
        int localMaxLimit = this.maxLength;
        if (s.toString().length() <= localMaxLimit) {
            return;
        }
        // Example: limit 5, "abc" with "defg" pasted at 3 gives "abcdefg", start 3, count 4,
        // excess 2 and newSelectionCount 2.
        int exceedingChars = s.length() - localMaxLimit;

        int newSelectionCount = this.selectionCount - exceedingChars;

        beginning = StringsKt.substring(s, RangesKt.until(0, selectionStart));

        int endIndex = this.selectionStart + this.selectionCount;
        String selected = StringsKt.substring(s, RangesKt.until(selectionStart, endIndex));

        // Keep only the part of the inserted text that still fits.
        IntRange keptRange = RangesKt.until(0, newSelectionCount);
        String newSelected = selected.substring(keptRange.getStart(), keptRange.getLast() + 1);

        int newEnding = this.selectionStart + this.selectionCount;
        // Text after the inserted span is kept whole, so only the newly inserted characters are
        // trimmed.
        ending = StringsKt.substring(s, RangesKt.until(newEnding, s.length()));

        // Continuing the example: "abc" + "de" + "" gives "abcde".
        finalResult = beginning + newSelected + ending;
        Function1<? super String, Unit> formatter = this.onFormatted;
        if (formatter != null) {
            formatter.invoke(finalResult);
        }
    }

    @Override
    public final void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
        String.valueOf(s);
        previousText = String.valueOf(s);
    }

    @Override
    public final void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
        // onChanged is skipped only when the lengths match and the text is identical to the text
        // saved before the edit.
        if (before != count || !Intrinsics.areEqual(this.previousText, String.valueOf(s))) {
            Function1<? super String, Unit> callback = this.onChanged;
            if (callback != null) {
                callback.invoke(String.valueOf(s));
            }
        }
        // Recorded after the callback, so afterTextChanged trims the span of this same edit.
        this.selectionCount = count;
        this.selectionStart = start;
    }
}
