/*
 * Binder interface for asking the broker for a service, given a callback and a GetServiceRequest.
 */
package auth.account;

import android.os.IInterface;

import com.google.android.gms.common.annotation.KeepForSdk;

public interface IGmsServiceBroker
extends IInterface {
    @KeepForSdk
    public void getService(com.google.android.gms.common.internal.IGmsCallbacks callback, com.google.android.gms.common.internal.GetServiceRequest request);
}
