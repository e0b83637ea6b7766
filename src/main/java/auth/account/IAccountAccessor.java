/*
 * Binder interface with one call, getAccount. Stub.asInterface turns an IBinder into an
 * IAccountAccessor, returning the in-process object when the binder holds one for this descriptor
 * and a Proxy otherwise. The Proxy sends transaction 2 with the interface token and reads an
 * Account parcelable from the reply.
 */
package auth.account;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountAccessor
extends IInterface
{
    Account getAccount()
    throws RemoteException;

    abstract class Stub
    extends BaseStub
    implements IAccountAccessor
    {
        public static IAccountAccessor asInterface(IBinder binder) {
            // A null binder gives null rather than a proxy, so callers must check the result.
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            if (localInterface instanceof IAccountAccessor) {
                return (IAccountAccessor) localInterface;
            }
            return new Proxy(binder);
        }

        protected Stub() {
            super(null);
        }

        public static final class Proxy
        extends BaseProxy
        implements IAccountAccessor
        {
            public Proxy(IBinder binder) {
                super(binder, "com.google.android.gms.common.internal.IAccountAccessor", 0);
            }

            @Override
            public final Account getAccount()
            throws RemoteException {
                Parcel reply = transactAndReadException(2, obtainAndWriteInterfaceToken());
                Account account = ParcelCodec.readParcelable(reply, Account.CREATOR);
                // The reply is recycled only after the Account has been read out of it.
                reply.recycle();
                return account;
            }
        }
    }
}
