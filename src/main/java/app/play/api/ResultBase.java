/*
 * Generic base bounded to Result types whose only member is a callback that receives a Status.
 */
package app.play.api;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Status;

@KeepForSdk
public abstract class ResultBase<R extends Result> {

    /**
     * Receives a result status.
     */
    @KeepForSdk
    public interface ResultCallback {
        @KeepForSdk
        void onResult(Status status);
    }
}
