/*
 * Holds the two listener interfaces that ClientBuilder.buildClient takes: one for a failed
 * connection and one for connect and suspend events.
 */
package app.play.api;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.WeakHashMap;

@KeepForSdk
public abstract class PendingResultBase {

    static {
        // Creates a set backed by weak keys; the set is not kept.
        Collections.newSetFromMap(new WeakHashMap<>());
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    public interface ConnectionCallbacks {
        void onConnected(@Nullable Bundle bundle);

        /**
         * The reason arrives as a plain int; this interface defines no values for it.
         */
        void onConnectionSuspended(int reason);
    }
}
