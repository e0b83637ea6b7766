/*
 * Rebuilds a ResolveAccountRequest from a SafeParcel object. It reads the object header to find
 * where the object ends, then reads field headers up to that point and dispatches on the field
 * number. Fields that never appear keep their defaults: 0 for the version and session id, null for
 * the account and hint.
 */
package auth.account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResolveAccountRequestCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int version = 0;
        int sessionId = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Account account = null;
        GoogleSignInAccount googleSignInAccount = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The field number is the low 16 bits of the header; unknown numbers are skipped, so
            // fields added by a newer writer don't stop the read.
            switch (0xFFFF & header) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 4: {
                    googleSignInAccount = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                    continue;
                }
                case 3: {
                    sessionId = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    continue;
                }
                // Leaves the switch for the version read below; every other case continues the
                // loop before reaching it.
                case 1: 
            }
            version = SafeParcelReader.readInt(parcel, header);
        }
        // Checks that reading ended exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ResolveAccountRequest(version, account, sessionId, googleSignInAccount);
    }

    @Override
    public final Object[] newArray(int size) {
        // Lets the framework allocate typed arrays of requests.
        return new ResolveAccountRequest[size];
    }
}
