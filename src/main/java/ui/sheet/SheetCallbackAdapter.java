/*
 * Abstract base for window-inset listeners that keeps a BottomSheetBehavior and a hideable flag
 * for subclasses; it handles no insets itself.
 */
package ui.sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.google.android.material.internal.ViewUtils;

/**
 * BottomSheetBehavior とフラグを保持するコールバック
 */
public abstract class SheetCallbackAdapter implements ViewUtils.OnApplyWindowInsetsListener {
    public final BottomSheetBehavior behavior;
    public final boolean hideable;

    public SheetCallbackAdapter(BottomSheetBehavior behavior, boolean hideable) {
        this.behavior = behavior;
        this.hideable = hideable;
    }
}
