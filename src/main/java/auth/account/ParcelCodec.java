package auth.account;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a parcelable written after an int that tells whether one follows. */
public final class ParcelCodec {
    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
