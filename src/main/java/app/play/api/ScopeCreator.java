/*
 * Rebuilds a Scope from a SafeParcel stream: it reads field headers up to the end position
 * returned by validateObjectHeader, keeps field 2 as the scope URI and skips fields it does not
 * know.
 */
package app.play.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        int version = 0;
        String scopeUri = null;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header pick the field, so a header whose low half is 2 is
            // read as the string.
            switch (0xFFFF & header) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2:
                    scopeUri = SafeParcelReader.createString(parcel, header);
                    break;

                default:
                    // Skips unknown fields.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Checks that reading stopped exactly at the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The public constructor sets the version itself; an absent scopeUri stays null.
        return new Scope(scopeUri);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
