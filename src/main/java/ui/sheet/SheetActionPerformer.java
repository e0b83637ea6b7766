package ui.sheet;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 * 保持した値を BottomSheetBehavior に渡す操作
 */
public class SheetActionPerformer implements AccessibilityViewCommand {
    public final BottomSheetBehavior behavior;
    public final int targetState;

    public SheetActionPerformer(BottomSheetBehavior behavior, int targetState) {
        this.behavior = behavior;
        this.targetState = targetState;
    }

    @Override
    public boolean perform(@NonNull final View view, @Nullable final AccessibilityViewCommand.CommandArguments lastClickedImage) {
        // Always reports the action as handled, whatever setState does with targetState. The
        // view and argument are ignored.
        behavior.setState(targetState);
        return true;
    }
}
