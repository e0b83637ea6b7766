/*
 * Parcelable request carrying an account, a session id, an optional GoogleSignInAccount hint and a
 * version. writeToParcel writes them as numbered SafeParcel fields 1 to 4 inside an object header,
 * and CREATOR reads them back through ResolveAccountRequestCreator, which matches fields by those
 * numbers.
 */
package auth.account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

@SafeParcelable.Class(creator="ResolveAccountRequestCreator")
public class ResolveAccountRequest
extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new ResolveAccountRequestCreator();
    @SafeParcelable.Field(id=2, getter="getAccount")
    public final Account account;
    @SafeParcelable.Field(id=3, getter="getSessionId")
    public final int sessionId;
    @SafeParcelable.Field(id=4, getter="getSignInAccountHint")
    public final GoogleSignInAccount signInAccountHint;
    @SafeParcelable.VersionField(id=1)
    public final int version;

    /**
     * For new requests; the version is always 2.
     */
    public ResolveAccountRequest(Account account, int sessionId, GoogleSignInAccount googleSignInAccount) {
        this.version = 2;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccountHint = googleSignInAccount;
    }

    /**
     * Used when reading from a parcel, so the version is whatever the sender wrote.
     */
    @SafeParcelable.Constructor
    public ResolveAccountRequest(@SafeParcelable.Param(id=1) int version, @SafeParcelable.Param(id=2) Account account, @SafeParcelable.Param(id=3) int sessionId, @SafeParcelable.Param(id=4) GoogleSignInAccount googleSignInAccount) {
        this.version = version;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccountHint = googleSignInAccount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The returned start position lets finishObjectHeader fill in the object's total size once
        // all fields are written.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        // With the last argument false, a null account writes no field, and the reader then keeps
        // its null default.
        SafeParcelWriter.writeParcelable(parcel, 2, this.account, flags, false);
        SafeParcelWriter.writeInt(parcel, 3, this.sessionId);
        SafeParcelWriter.writeParcelable(parcel, 4, this.signInAccountHint, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
