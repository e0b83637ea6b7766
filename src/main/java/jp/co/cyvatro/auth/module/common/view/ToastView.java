/*
 * A text view shown as a toast that slides down from above its parent, can be dragged upward and
 * either dismissed or snapped back when released, and re-arms a delayed runnable once the finger
 * lifts. The static fields are shared by every instance: pixel margins read from app resources
 * when the class loads, and a list of toasts that dismissAll walks and empties. ToastType supplies
 * the background drawable and text colour for each style.
 */
package jp.co.cyvatro.auth.module.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import app.handlers.ScanTimeoutTask;
import app.widget.DelayedRunnable;
import app.widget.ShowViewRunnable;

import app.core.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.cyvatro.auth.AuthApplication;
import jp.co.cyvatro.sbiauth.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ToastView extends AppCompatTextView {
    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * Pixel sizes read once from dimension resources at class load; topMargin is the translation
     * slideIn animates to.
     */
    public static int smallMargin;
    public static int mediumMargin;
    public static int topMargin;

    /**
     * Slide animations last 400 ms, and hideRunnable is reposted 3000 ms after a release that does
     * not dismiss.
     */
    public final long animDuration;
    public long hideDelay;
    @NotNull
    public Handler handler;
    @NotNull
    public final Runnable hideRunnable;
    /**
     * Raw screen Y of the last DOWN or MOVE event, used as the base for the next drag delta.
     */
    public float lastTouchY;
    @NotNull
    public static List<ToastView> activeToasts;

    public ToastView(@NotNull Context context) {
        super(context, null);
        this.animDuration = 400L;
        this.hideDelay = 3000L;
        // Bound to the main looper, so posted runnables run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.hideRunnable = new DelayedRunnable(this);
    }

    public static void dismissAll() {
        Companion.dismissAll();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {

        }

        public final void dismissAll() {
            Iterator it = ToastView.activeToasts.iterator();
            while (it.hasNext()) {
                ToastView toastView = (ToastView) it.next();
                // The pending runnable is cancelled before detaching, so it does not fire later
                // for a removed view.
                toastView.handler.removeCallbacks(toastView.hideRunnable);
                ViewUtils.removeFromParent(toastView);
            }
            ((ArrayList) ToastView.activeToasts).clear();
        }
    }

    static {
        // AuthApplication.INSTANCE must already exist when this class is first used, or loading
        // the class fails.
        AuthApplication.Companion companion = AuthApplication.Companion;
        smallMargin = (int) companion.getINSTANCE().getResources().getDimension(R.dimen.dimens_8dp);
        mediumMargin = (int) companion.getINSTANCE().getResources().getDimension(R.dimen.dimens_10dp);
        topMargin = (int) companion.getINSTANCE().getResources().getDimension(R.dimen.common_margin_8);
        activeToasts = new ArrayList<>();
    }

    // Bit 0 of the flags selects the default start delay of 0.
    public static void slideOut(ToastView toastView, long j10, int i10) {
        if ((i10 & 1) != 0) {
            j10 = 0;
        }
        // A translation of top plus height moves the bottom edge to the parent's top: top 8,
        // height 100 gives -108.
        float top = ((float) toastView.getTop()) + ((float) toastView.getHeight());
        ViewPropertyAnimator duration = toastView.animate().setStartDelay(j10).setDuration(toastView.animDuration);
        duration.translationY(-top);
        duration.withEndAction(new ScanTimeoutTask(toastView));
    }

    @Override // android.view.View
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(@Nullable MotionEvent motionEvent) {
        // Events without a usable value go to the default handling; all others are consumed.
        Float fValueOf = motionEvent == null ? null : Float.valueOf(motionEvent.getRawY());
        if (fValueOf == null) {
            return super.onTouchEvent(motionEvent);
        }
        float fFloatValue = fValueOf.floatValue();
        // Pressing stops the pending auto-hide while the finger is down.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.handler.removeCallbacks(this.hideRunnable);
        } else {
            if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
                if (motionEvent.getAction() != MotionEvent.ACTION_UP && motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
                    // Other actions are consumed without updating lastTouchY.
                    return true;
                }
                // A release dismisses once more than 20% of the view is above the parent: with
                // height 100, a top below -20 calls slideOut with no delay (flag bit 1 set).
                // Otherwise the view slides back and the delayed runnable is posted again.
                if (getTop() < (-0.2d) * getHeight()) {
                    slideOut(this, 0L, 1);
                    return true;
                }
                slideIn(false);
                this.handler.postDelayed(this.hideRunnable, this.hideDelay);
                return true;
            }
            // The new top is the old top plus the finger's movement, capped at 0 so the view can
            // only be dragged upward: top -10 moved +30 gives 0.
            int iMin = Math.min(0, (int) (getTop() + (fFloatValue - this.lastTouchY)));
            layout(getLeft(), iMin, getRight(), getHeight() + iMin);
        }
        this.lastTouchY = fFloatValue;
        return true;
    }

    /**
     * With z true the view first jumps, with no animation, to just above the parent and then
     * animates to topMargin. With z false the translation subtracts the top left by dragging:
     * topMargin 8 and top -30 give 38, which puts the visible top back at 8.
     */
    public final void slideIn(boolean z) {
        if (z) {
            float top = ((float) getTop()) + ((float) getHeight());
            ViewPropertyAnimator duration = animate().setDuration(0L);
            duration.translationY(-top);
            duration.start();
        }
        int top2 = z ? topMargin : topMargin - getTop();
        ViewPropertyAnimator duration2 = animate().setDuration(this.animDuration);
        duration2.translationY(top2);
        duration2.withStartAction(new ShowViewRunnable(this));
        duration2.start();
    }
    public enum ToastType {
        NORMAL,    /**
         * 異常
         */
        ERROR;

        /**
         * Chosen by ordinal, so 0 is NORMAL and 1 is ERROR; reordering the constants swaps the
         * results.
         */
        @Nullable
        public final Drawable bgDrawable() {
            Drawable bgDrawableError;
            switch (ordinal()) {
                case 0:
                    bgDrawableError = AppCompatResources.getDrawable(AuthApplication.Companion.getINSTANCE(), R.drawable.bg_toast_normal);
                    break;
                case 1:
                    bgDrawableError = AppCompatResources.getDrawable(AuthApplication.Companion.getINSTANCE(), R.drawable.bg_toast_error);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            return bgDrawableError;
        }

        /**
         * Uses the same ordinal mapping as bgDrawable and resolves the colour from the application
         * context.
         */
        public final int getTextColor() {
            int textColorError;
            switch (ordinal()) {
                case 0:
                    textColorError = AuthApplication.Companion.getINSTANCE().getColor(R.color.hex_092987);
                    break;
                case 1:
                    textColorError = AuthApplication.Companion.getINSTANCE().getColor(R.color.hex_D10000);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            return textColorError;
        }
        }
}
