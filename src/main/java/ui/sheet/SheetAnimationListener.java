package ui.sheet;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * アニメーション値を MaterialShapeDrawable に反映する
 */
public class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public SheetAnimationListener(
            BottomSheetBehavior behavior
    ) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // The cast assumes the animator yields Float values. Any other type throws
        // ClassCastException.
        float value = (float) animation.getAnimatedValue();
        MaterialShapeDrawable drawable = SheetShape.of(behavior);
        // The behavior may have no shape drawable. In that case this frame updates nothing.
        if (drawable != null) {
            drawable.setInterpolation(value);
        }
    }
}
