/*
 * Base screen that plays enter and exit animations chosen by a Transition field. The constructor
 * sets the transition, onCreate plays the matching enter animation once the superclass has created
 * the screen, and finish plays the matching exit animation. finishWithNoAnim and
 * finishWithVertical change the transition just before finishing. onSessionReset replaces the
 * transition with the one named in the launching intent, and openApp starts another app from its
 * entry point's deep link or launch intent.
 */
package app.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.co.cyvatro.auth.base.Transition;
import jp.co.cyvatro.auth.utils.ApproveMessageUtil;
import jp.co.cyvatro.sbiauth.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({
        "WeakerAccess",
})
public abstract class BaseAnimActivity extends BaseActivity {


    // Intent extra read by onSessionReset; its string must equal a Transition constant name for
    // valueOf to accept it.
    private static final String ANIMATION_TYPE_KEY = "animationType";

    public @NotNull Transition transition;

    // Bit 0 of defaultsMask selects the default animation type
    public BaseAnimActivity(Transition animationType, int defaultsMask) {
        Transition value;
        if ((defaultsMask & 1) != 0) {
            value = Transition.NO_ANIM;
        } else {
            value = animationType;
        }
        // Throws when bit 0 is clear and animationType is null, so transition is never null
        // afterwards. Example: mask 1 gives NO_ANIM whatever animationType is; mask 0 keeps
        // animationType.
        Intrinsics.checkNotNullParameter(value, "animationType");
        transition = value;
    }

    public BaseAnimActivity() {
        // Null is allowed here only because mask 1 replaces it with NO_ANIM.
        this(null, 1);
    }

    public final void finishWithNoAnim() {
        // Set before finish because finish reads transition after super.finish to pick the exit
        // animation.
        transition = Transition.NO_ANIM;
        finish();
    }


    public final void finishWithVertical() {
        transition = Transition.VERTICAL;
        finish();
    }


    @Override
    public void finish() {
        // overridePendingTransition must follow super.finish so the animation applies to this
        // closing screen.
        super.finish();
        switch (transition) {
            case NO_ANIM:
                overridePendingTransition(0, 0);
                break;
            case HORIZONTAL:
                overridePendingTransition(R.anim.anim_activity_right_delta,
                        R.anim.anim_slide_out_right);
                break;
            case VERTICAL:
                // Enter animation 0 leaves the screen underneath unanimated while this one slides
                // down.
                overridePendingTransition(0,
                        R.anim.anim_slide_out_down);

                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int enterAnim = 0;
        int exitAnim = 0;

        switch (transition) {
            case NO_ANIM:
                overridePendingTransition(0, 0);
                // Returns early, so the shared call below is reached only by HORIZONTAL and
                // VERTICAL.
                return;
            case HORIZONTAL:
                enterAnim = R.anim.anim_slide_in_right;
                exitAnim = R.anim.anim_activity_left_delta;
                break;
            case VERTICAL:
                enterAnim = R.anim.anim_slide_in_down;
                exitAnim = R.anim.anim_activity_stay;
                break;
            default:
                // Any other Transition value overrides nothing and keeps the system default.
                return;
        }
        overridePendingTransition(enterAnim, exitAnim);
    }


    @Override
    public void onSessionReset() {
        String value = getIntent().getStringExtra(ANIMATION_TYPE_KEY);
        if (value == null) {
            // A missing extra is replaced by NO_ANIM's raw value before the name lookup.
            value = Transition.NO_ANIM.getRawValue();
        }

        Transition animationType;
        try {
            animationType = Transition.valueOf(value);
        } catch (Exception e) {
            // Any string that valueOf rejects falls back to NO_ANIM.
            animationType = Transition.NO_ANIM;
        }

        this.transition = animationType;
    }

    /** Closes the screen with the transition it was opened with. */
    public void closeScreen() {
        finish();
    }

    /** Closes the screen without animation, once the next screen has been started. */
    public void finishScreen() {
        finishWithNoAnim();
    }

    /**
     * Opens the app of the given entry point (the supported apps of the app config): its deep
     * link, else its launcher screen. An app that is unknown or not installed opens nothing.
     */
    public void openApp(String entryPoint) {
        ApproveMessageUtil.AppInfoBean app = ApproveMessageUtil.INSTANCE.findAppInfo(entryPoint);
        Intent intent = app.getDeepLink().isEmpty() ? null
                : new Intent(Intent.ACTION_VIEW, Uri.parse(app.getDeepLink()));
        // A deep link is used only when some installed activity can resolve it; otherwise the
        // package's launch intent is tried.
        if (intent == null || intent.resolveActivity(getPackageManager()) == null) {
            intent = app.getPackageName().isEmpty() ? null
                    : getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
