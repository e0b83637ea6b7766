/*
 * Android view helpers: one detaches a view from its parent group, the other pads an EditText so
 * its text line sits centered within its measured height.
 */
package app.core;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import org.jetbrains.annotations.NotNull;

public final class ViewUtils {
    public static final void removeFromParent(@NotNull View view) {
        ViewParent parent = view.getParent();
        // A null parent, or a parent that is not a ViewGroup, leaves the view untouched.
        if (!(parent instanceof ViewGroup)) {
            parent = null;
        }
        ViewGroup parentGroup = (ViewGroup) parent;
        if (parentGroup != null) {
            parentGroup.removeView(view);
        }
    }

    // Splits the height left over beyond the font's line height evenly between top and bottom padding.
    public static final void centerTextVertically(@NotNull EditText editText) {
        // A spec of 0 means UNSPECIFIED, so the view measures at its own wanted height, existing
        // padding included.
        editText.measure(0, 0);
        int inputHeight = editText.getMeasuredHeight();
        Paint inputPaint = editText.getPaint();
        Paint.FontMetricsInt fInt = inputPaint.getFontMetricsInt();
        int extraHeight = inputHeight - (fInt.bottom - fInt.top);
        if (extraHeight > 0) {
            // Example: a height of 60 with top -40 and bottom 10 gives an extra of 10, so 5 goes
            // above and 5 below; an odd extra loses one pixel to integer division.
            int topPadding = extraHeight / 2;
            editText.setPadding(editText.getPaddingLeft(), topPadding, editText.getPaddingRight(), topPadding);
        }
    }
}
