package ui.sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import w4.o_2;

/**
 * BottomSheetBehavior とフラグを保持するコールバック
 */
public class SheetCallbackAdapter implements o_2.a_2 {
    public final BottomSheetBehavior behavior;
    /**
     * Both values are kept exactly as passed in. This class defines no callback methods of its
     * own.
     */
    public final boolean hideable;

    public SheetCallbackAdapter(BottomSheetBehavior behavior, boolean hideable) {
        this.behavior = behavior;
        this.hideable = hideable;
    }
}
