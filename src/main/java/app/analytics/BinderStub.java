/*
 * Binder base object that registers itself under a descriptor and routes incoming transactions to
 * dispatchTransaction. Before routing, user-range codes have their interface token checked, and
 * system-range codes are first offered to Binder's own handling.
 */
package app.analytics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }

    public BinderStub(String descriptor) {
        super();
        // attachInterface records this object and the descriptor, so getInterfaceDescriptor later
        // returns the string that onTransact checks callers against.
        this.attachInterface(this, descriptor);
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 0xFFFFFF are system transactions handled by Binder itself.
        if (code <= 0xFFFFFF) {
            // enforceInterface reads the interface token the caller wrote first and throws
            // SecurityException if it differs from this object's descriptor.
            data.enforceInterface(this.getInterfaceDescriptor());
        } else {
            // System codes that Binder does not handle still fall through to dispatchTransaction.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        }
        return this.dispatchTransaction(code, data, reply, flags);
    }
}
