/*
 * A parcelable warning message, written and read with the SafeParcelable helpers as one string
 * field with id 2, while id 1 is reserved.
 */
package warning;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Parcelable warning that carries a message.
 */
@SafeParcelable.Class(creator = "WarningImplCreator")
@SafeParcelable.Reserved(value = {1})
public final class Warning extends AbstractSafeParcelable {
    // Android looks up this field by name to rebuild Warning instances from a parcel.
    public static final Parcelable.Creator<Warning> CREATOR = new WarningCreator();

    @SafeParcelable.Field(getter = "getMessage", id = 2)
    public final String message;

    // start of implement Parcelable

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader returns the header position and finishObjectHeader later fills in the
        // size, so every field write must sit between the two calls.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, this.message, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    // end of implement Parcelable
    @SafeParcelable.Constructor
    public Warning(@SafeParcelable.Param(id = 2) String message) {
        this.message = message;
    }
}
