/*
 * Holds one static, process-wide Listener; the interface declares no methods.
 */
package sdk.registry;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class ListenerRegistry {

    public static Listener listener;

    public static interface Listener {
    }

}
