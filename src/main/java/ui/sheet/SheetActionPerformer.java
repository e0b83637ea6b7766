package ui.sheet;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import k0.d_2;

/**
 * 保持した値を BottomSheetBehavior に渡す操作
 */
public class SheetActionPerformer implements d_2 {
    public final BottomSheetBehavior behavior;
    public final int targetState;

    public SheetActionPerformer(BottomSheetBehavior behavior, int targetState) {
        this.behavior = behavior;
        this.targetState = targetState;
    }

    @Override
    public boolean perform(@NonNull final View view, @Nullable final d_2.a_2 lastClickedImage) {
        // Always reports the action as handled, whatever behavior.A does with targetState. The
        // view and argument are ignored.
        behavior.A(targetState);
        return true;
    }
}
