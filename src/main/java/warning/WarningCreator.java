/*
 * Rebuilds a Warning from the SafeParcelable layout that Warning.writeToParcel writes.
 */
package warning;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads {@link Warning} instances from a parcel.
 */
public final class WarningCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the parcel position where this object's fields end.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String message = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each field header carry the field id.
            switch (0xFFFF & header) {
                case 2:
                    message = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel with extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // message stays null when field 2 is absent.
        return new Warning(message);
    }

    @Override public Object[] newArray(int size) {
        return new Warning[size];
    }

}
