/*
 * Runnable shared by two delayed actions, chosen by constructor. Kind 0 ends a card scan: it
 * clears restartRequested, so scan replies that check the flag do nothing, and starts a fresh read
 * screen carrying the current card data through the activity's result launcher. Kind 1 looks up
 * the resumed activity through ActivityTracker and, when that activity is a FragmentActivity, runs
 * a ValidateRunnable for the ToastView on its UI thread.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.veltaria.ap_dtrust.id_sdk.view.C002ReadActivity;

import java.lang.ref.WeakReference;

import app.ui.ActivityTracker;
import jp.co.cyvatro.auth.module.common.view.ToastView;
import kotlin.jvm.internal.Intrinsics;
import app.widget.ValidateRunnable;

public final class ScanTimeoutTask implements Runnable {
    public final int kind;
    public final Object target;

    public ScanTimeoutTask(C002ReadActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public ScanTimeoutTask(ToastView target) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public final void run() {
        // Stays null unless a resumed FragmentActivity is found.
        Activity activity = null;
        switch (this.kind) {
            case 0: {
                C002ReadActivity c002ReadActivity = (C002ReadActivity) this.target;
                int defaultFlag = C002ReadActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(c002ReadActivity, "this$0");
                c002ReadActivity.restartRequested = false;
                Intent intent = new Intent(c002ReadActivity, (Class<?>) C002ReadActivity.class);
                intent.putExtra("CommonInfo", c002ReadActivity.commonInfo);
                c002ReadActivity.resultLauncher.launch(intent, null);
                return;
            }
            default: {
                ToastView toastView = (ToastView) this.target;
                ToastView.Companion companion = ToastView.Companion;
                Intrinsics.checkNotNullParameter(toastView, "this$0");
                ActivityTracker activityTracker = ActivityTracker.instance;
                // Throws if ActivityTracker has no instance yet.
                Intrinsics.checkNotNull(activityTracker);
                WeakReference<Activity> weakReference = activityTracker.resumedActivity;
                Activity resumedActivity;
                // A missing reference and a collected activity both leave nothing to run on, so
                // the toast work is dropped.
                if (weakReference == null) {
                    resumedActivity = null;
                } else {
                    resumedActivity = weakReference.get();
                }
                if (resumedActivity instanceof FragmentActivity) {
                    activity = (FragmentActivity) resumedActivity;
                }
                if (activity != null) {
                    activity.runOnUiThread(new ValidateRunnable(toastView));
                }
                return;
            }
        }
    }
}
