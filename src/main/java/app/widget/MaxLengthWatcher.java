package app.widget;

import android.text.Editable;
import android.text.TextWatcher;

import jb.l_2;

import util.j_2;

import org.jetbrains.annotations.Nullable;

import text.regex.q_2;

import xa.o_2;

/**
 * Keeps text within maxLength by trimming the most recent insertion, and reports the result
 * through onFormatted instead of editing the Editable.
 */
public final class MaxLengthWatcher implements TextWatcher {
    public int selectionCount;
    public int selectionStart;
    @Nullable
    public String previousText;
    @Nullable
    public l_2<? super String, o_2> onChanged;
    @Nullable
    public l_2<? super String, o_2> onFormatted;
    @Nullable
    public final Integer maxLength;

    // Default-argument constructor: no length limit.
    public MaxLengthWatcher(Integer maxLength, int mask) {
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

        // A null maxLength means no limit, so nothing is trimmed.
        if (this.maxLength == null) {
            return;
        }
        int localMaxLimit = this.maxLength;
        if (s.toString().length() <= localMaxLimit) {
            return;
        }
        // Example: maxLength 10, text length 12, 5 chars inserted gives 2 excess, so 3 of the
        // inserted chars are kept.
        int exceedingChars = s.length() - localMaxLimit;

        int newSelectionCount = this.selectionCount - exceedingChars;

        beginning = q_2.F(s, pb.d_2.f(0, selectionStart));

        int endIndex = this.selectionStart + this.selectionCount;
        String selected = q_2.F(s, pb.d_2.f(selectionStart, endIndex));

        // Keep only the part of the inserted text that still fits.
        pb.c_2 keptRange = pb.d_2.f(0, newSelectionCount);
        String newSelected = selected.substring(keptRange.b().intValue(), keptRange.b + 1);

        // The tail starts after the whole inserted run, so text after the cursor is kept.
        int newEnding = this.selectionStart + this.selectionCount;
        ending = q_2.F(s, pb.d_2.f(newEnding, s.length()));

        finalResult = b0.c_2.a(beginning, newSelected, ending);
        l_2<? super String, o_2> formatter = this.onFormatted;
        if (formatter != null) {
            formatter.invoke(finalResult);
        }
    }

    @Override
    public final void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
        String.valueOf(s);
        // Snapshot used by onTextChanged to detect a real change.
        previousText = String.valueOf(s);
    }

    @Override
    public final void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
        // Fires only when the length changed or the text differs from the snapshot.
        if (before != count || !j_2.a(this.previousText, String.valueOf(s))) {
            l_2<? super String, o_2> callback = this.onChanged;
            if (callback != null) {
                callback.invoke(String.valueOf(s));
            }
        }
        // Remembers where the latest insertion sits for afterTextChanged.
        this.selectionCount = count;
        this.selectionStart = start;
    }
}
