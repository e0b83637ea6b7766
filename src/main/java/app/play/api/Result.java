package app.play.api;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Status;

/**
 * Any result whose outcome is described by a Status object.
 */
@KeepForSdk
public interface Result {

    /**
     * Returns the status of the operation.
     */
    @KeepForSdk
    Status getStatus();
}
