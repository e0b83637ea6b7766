/*
 * Client-side proxy for the service broker binder. getService writes the callback binder and a
 * GetServiceRequest into a parcel, sends it as transaction 46 on the wrapped binder and waits for
 * the reply. Both parcels are recycled on every path, and any failure, checked remote exceptions
 * included, propagates without being declared.
 */
package auth.account;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;

public final class GmsServiceBrokerProxy
implements IGmsServiceBroker {
    public final IBinder binder;

    public GmsServiceBrokerProxy(IBinder iBinder) {

        this.binder = iBinder;
    }

    @Override
    public final IBinder asBinder() {

        return this.binder;
    }

    @Override
    public final void getService(IGmsCallbacks callback, GetServiceRequest getServiceRequest) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(callback.asBinder());
                // The 1 tells the reader that a non-null request parcelable follows.
                data.writeInt(1);
                getServiceRequest.writeToParcel(data, 0);
                this.binder.transact(46, data, reply, 0);
                // Rethrows any exception the remote side reported in the reply.
                reply.readException();
            } finally {
                // Runs even when transact or readException throws, so neither parcel leaks.
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
