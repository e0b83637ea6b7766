/*
 * Holds the intent, activity and request code that ResolutionClickListener.onClick reads to start
 * the activity for result when the dialog is clicked.
 */
package auth.account;

import android.app.Activity;
import android.content.Intent;

public final class SignInRedirect
        extends ResolutionClickListener {

    public final Intent intent;
    public final Activity activity;
    public final int requestCode;

    public SignInRedirect(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }
}
