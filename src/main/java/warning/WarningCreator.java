package warning;

import android.os.Parcel;
import android.os.Parcelable;

import i3.b_2;

/**
 * Reads {@link Warning} instances from a parcel.
 */
public final class WarningCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = b_2.n(parcel);
        String message = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header select the field. Unknown ids are skipped, so a
            // parcel without field 2 gives a null message.
            switch (0xFFFF & header) {
                case 2:
                    message = b_2.c(parcel, header);
                    break;
                default:
                    b_2.m(parcel, header);
                    break;
            }
        }
        b_2.g(parcel, end);
        return new Warning(message);
    }

    @Override public Object[] newArray(int size) {
        return new Warning[size];
    }

}
