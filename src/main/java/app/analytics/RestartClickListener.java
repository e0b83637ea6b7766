/*
 * Dialog click handler that relaunches the host app by starting the launch activity of the owner
 * context's package. If the package has none, it logs a warning instead.
 */
package app.analytics;

import android.content.DialogInterface;
import android.content.Intent;

public final class RestartClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String packageName = this.owner.context.getPackageName();
        Intent launchIntent = this.owner.context.getPackageManager().getLaunchIntentForPackage(packageName);
        // String.valueOf turns a null package name into "null", so only an empty name makes the
        // message end without a name.
        String launchMessage = String.valueOf(packageName);
        if (launchIntent != null) {
            String suffix = launchMessage.length() != 0 ? "Invoke the launch activity for package name: ".concat(launchMessage) : new String("Invoke the launch activity for package name: ");
            AnalyticsLog.info(suffix);
            // The clicked button (which) is ignored, so any button press starts the activity.
            this.owner.context.startActivity(launchIntent);
        } else {
            String suffix = launchMessage.length() != 0 ? "No launch activity found for package name: ".concat(launchMessage) : new String("No launch activity found for package name: ");
            AnalyticsLog.warn(suffix);
        }
    }

    public RestartClickListener(HostActivity owner) {
        super();
        this.owner = owner;
    }

    public final HostActivity owner;
}
