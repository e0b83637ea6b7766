package warning;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import d.h_2;

import i3.a_2;

/**
 * Parcelable warning that carries a message.
 */
@SafeParcelable.Class(creator = "WarningImplCreator")
@SafeParcelable.Reserved(value = {1})
public final class Warning extends a_2 {
    public static final Parcelable.Creator<Warning> CREATOR = new WarningCreator();

    // Id 2 must match the case read in WarningCreator; id 1 is reserved and never written.
    @SafeParcelable.Field(getter = "getMessage", id = 2)
    public final String message;

    // start of implement Parcelable

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here is passed back to the closing call below, so every field
        // write must stay between these two calls.
        int headerPosition = h_2.g(parcel, 20293);
        h_2.d(parcel, 2, this.message, false);
        h_2.i(parcel, headerPosition);
    }

    // end of implement Parcelable
    @SafeParcelable.Constructor
    public Warning(@SafeParcelable.Param(id = 2) String message) {
        this.message = message;
    }
}
