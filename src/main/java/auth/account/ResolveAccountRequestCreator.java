package auth.account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import safeparcel.ParcelReader;

public final class ResolveAccountRequestCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields absent from the parcel keep these defaults of 0 or null.
        int version = 0;
        int sessionId = 0;
        int end = ParcelReader.readObjectHeader(parcel);
        Account account = null;
        GoogleSignInAccount googleSignInAccount = null;
        // Reads fields until the declared end. Unknown ids are skipped, so payloads with extra
        // fields still parse.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header carry the field id.
            switch (0xFFFF & header) {
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 4: {
                    googleSignInAccount = ParcelReader.readParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                    continue;
                }
                case 3: {
                    sessionId = ParcelReader.readIntField(parcel, header);
                    continue;
                }
                case 2: {
                    account = ParcelReader.readParcelable(parcel, header, Account.CREATOR);
                    continue;
                }
                // Case 1 falls out of the switch to the version read below. Every other case
                // continues the loop first.
                case 1: 
            }
            version = ParcelReader.readIntField(parcel, header);
        }
        // Checks that reading stopped exactly at the object's declared end.
        ParcelReader.assertObjectEnd(parcel, end);
        return new ResolveAccountRequest(version, account, sessionId, googleSignInAccount);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResolveAccountRequest[size];
    }
}
