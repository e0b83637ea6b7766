/*
 * Parcelable answer to an account request: a version, the binder of an account accessor, a
 * ConnectionResult and two flags, saveDefaultAccount and fromCrossClientAuth. writeToParcel writes
 * them as SafeParcel fields 1 to 5 in number order inside an object header, and CREATOR reads them
 * back through ResolveAccountResponseCreator. getAccountAccessor turns the stored binder into an
 * IAccountAccessor each time it is called, instead of keeping the wrapper.
 */
package auth.account;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

@SafeParcelable.Class(creator="ResolveAccountResponseCreator")
public class ResolveAccountResponse
extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new ResolveAccountResponseCreator();
    @SafeParcelable.Field(id=2)
    public IBinder accountAccessorBinder;
    @SafeParcelable.Field(getter="getConnectionResult", id=3)
    public ConnectionResult connectionResult;
    /**
     * Declared out of number order; the field numbers, not the declaration order, decide where
     * each value sits in the parcel.
     */
    @SafeParcelable.Field(getter="isFromCrossClientAuth", id=5)
    public boolean fromCrossClientAuth;
    @SafeParcelable.Field(getter="getSaveDefaultAccount", id=4)
    public boolean saveDefaultAccount;
    @SafeParcelable.VersionField(id=1)
    public final int version;

    @SafeParcelable.Constructor
    public ResolveAccountResponse(@SafeParcelable.Param(id=1) int version, @SafeParcelable.Param(id=2) IBinder accountAccessorBinder, @SafeParcelable.Param(id=3) ConnectionResult connectionResult, @SafeParcelable.Param(id=4) boolean saveDefaultAccount, @SafeParcelable.Param(id=5) boolean fromCrossClientAuth) {
        this.version = version;
        this.accountAccessorBinder = accountAccessorBinder;
        this.connectionResult = connectionResult;
        this.saveDefaultAccount = saveDefaultAccount;
        this.fromCrossClientAuth = fromCrossClientAuth;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResolveAccountResponse)) {
            return false;
        }
        ResolveAccountResponse resolveAccountResponse = (ResolveAccountResponse)other;
        // Only connectionResult and the accessor are compared; version and both flags are ignored.
        // Expects connectionResult to be non-null.
        if (!this.connectionResult.equals(resolveAccountResponse.connectionResult)) return false;
        // Null-safe: two null accessor binders count as equal, one null and one non-null as
        // different.
        if (this.accountAccessorBinder == null ? resolveAccountResponse.accountAccessorBinder != null : !this.accountAccessorBinder.equals(resolveAccountResponse.accountAccessorBinder)) return false;
        return true;
    }

    public IAccountAccessor getAccountAccessor() {
        // A null binder gives a null accessor, a binder holding a local object for this descriptor
        // gives that object, and any other binder gives a Proxy.
        return IAccountAccessor.Stub.asInterface(this.accountAccessorBinder);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        // With false, a null binder writes no field.
        SafeParcelWriter.writeIBinder(parcel, 2, this.accountAccessorBinder, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.connectionResult, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 4, this.saveDefaultAccount);
        SafeParcelWriter.writeBoolean(parcel, 5, this.fromCrossClientAuth);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
