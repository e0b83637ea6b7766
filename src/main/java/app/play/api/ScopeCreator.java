package app.play.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import parcel.ParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position after this object's fields; reading stops there.
        int end = ParcelReader.readObjectEnd(parcel);

        int version = 0;
        String scopeUri = null;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The field id is in the low 16 bits of each header.
            switch (0xFFFF & header) {
                case 1:
                    version = ParcelReader.readIntField(parcel, header);
                    break;

                case 2:
                    scopeUri = ParcelReader.readStringField(parcel, header);
                    break;

                // Unknown fields are skipped, so parcels carrying extra fields still read.
                default:
                    // Skips unknown fields.
                    ParcelReader.skipField(parcel, header);
            }
        }

        // Fails if the reads did not end exactly at end.
        ParcelReader.ensureAtEnd(parcel, end);
        // Absent fields leave version at 0 and scopeUri null.
        return new Scope(version, scopeUri);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
