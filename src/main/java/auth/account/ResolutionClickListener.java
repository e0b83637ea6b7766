/*
 * Dialog click handler that starts the redirect intent for result from the stored activity, then
 * dismisses the dialog. It reads the intent, activity and request code by casting itself to
 * SignInRedirect.
 */
package auth.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

public abstract class ResolutionClickListener
implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            SignInRedirect redirect = (SignInRedirect)this;
            Intent intent = redirect.intent;
            // With a null intent nothing is started, but the dialog is still dismissed.
            if (intent != null) {
                Activity activity = redirect.activity;
                int requestCode = redirect.requestCode;
                activity.startActivityForResult(intent, requestCode);
            }
            return;
        }
        catch (ActivityNotFoundException activityNotFoundException) {
            // A missing target activity is logged instead of thrown.
            Log.e((String)"DialogRedirect", (String)"Failed to start resolution intent", (Throwable)activityNotFoundException);
            return;
        }
        finally {
            // Runs on every path, so the dialog closes whether or not the start succeeded.
            dialogInterface.dismiss();
        }
    }
}
