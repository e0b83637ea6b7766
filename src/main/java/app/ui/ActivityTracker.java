/*
 * Tracks how many activities are between resume and pause, and keeps a weak handle to the last
 * resumed one, once registered for the application's activity lifecycle callbacks. Only the resume
 * and pause callbacks change state.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 再開中のActivityの数と、最後に再開したActivityを追跡する
 *
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Resumes minus pauses: resume A, resume B, pause A leaves 1.
     */
    public int resumedCount;

    /**
     * Weak, so it does not keep a finished activity alive, and get() may return null.
     */
    @Nullable
    public WeakReference<Activity> resumedActivity;

    @Nullable
    public static ActivityTracker instance;

    public ActivityTracker() {}

    public ActivityTracker(DefaultConstructorMarker marker) {}

    @Override
    public void onActivityResumed(@NotNull Activity activity) {
        resumedCount++;
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NotNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NotNull Activity activity) {
        // The handle is not cleared here, so it still points at the paused activity.
        resumedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NotNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {
    }
}
