package auth.account;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import common.ConnectionResult;
import parcel.ParcelWriter;
import safeparcel.ParcelableBase;

@SafeParcelable.Class(creator="ResolveAccountResponseCreator")
public class ResolveAccountResponse
extends ParcelableBase {
    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new ResolveAccountResponseCreator();
    @SafeParcelable.Field(id=2)
    public IBinder accountAccessorBinder;
    @SafeParcelable.Field(getter="getConnectionResult", id=3)
    public ConnectionResult connectionResult;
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
        // Subclasses compare with this method, since instanceof is used rather than a class match.
        if (!(other instanceof ResolveAccountResponse)) {
            return false;
        }
        ResolveAccountResponse resolveAccountResponse = (ResolveAccountResponse)other;
        // Only connectionResult and the accessor are compared; version and both flags are ignored.
        // Expects connectionResult and the accessor binder to be non-null.
        if (!this.connectionResult.equals(resolveAccountResponse.connectionResult)) return false;
        if (!this.getAccountAccessor().equals((Object)resolveAccountResponse.getAccountAccessor())) return false;
        return true;
    }

    /**
     * Returns null when no binder is set. A remote binder yields a new Proxy on each call.
     */
    public IAccountAccessor getAccountAccessor() {
        return IAccountAccessor.Stub.asInterface(this.accountAccessorBinder);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written by id, so 4 is saveDefaultAccount and 5 is fromCrossClientAuth,
        // whatever the declaration order.
        int headerStart = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelWriter.writeBinder(parcel, 2, this.accountAccessorBinder, false);
        ParcelWriter.writeParcelable(parcel, 3, this.connectionResult, flags, false);
        ParcelWriter.writeHeader(parcel, 4, 4);
        // Booleans travel as int 1 or 0 with a size-4 header.
        parcel.writeInt(this.saveDefaultAccount ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.fromCrossClientAuth ? 1 : 0);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
