/*
 * GmsClient subclass typed by the service interface T it works with. getMinApkVersion ties the
 * required Play services version to the linked library's own version code. The protected
 * constructor gives the base class null for every object argument and 0 for the int, so instances
 * come only from subclasses or this package.
 */
package auth.account;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.GmsClient;

public class AccountServiceClient<T extends IInterface>
extends GmsClient<T>
{
    @Override
    public T createServiceInterface(IBinder iBinder) {
        throw null;
    }

    @Override
    public String getServiceDescriptor() {
        throw null;
    }

    @Override
    public String getStartServiceAction() {
        throw null;
    }

    // The library keeps its connect-state hook to itself, so this overrides nothing.
    public void v(int code, T service) {
        throw null;
    }

    @Override
    public int getMinApkVersion() {
        // Reports the linked Play services library's version code as the minimum.
        return GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    }

    protected AccountServiceClient() {
        super(null, null, 0, null, (ConnectionCallbacks) null, (OnConnectionFailedListener) null);
    }
}
