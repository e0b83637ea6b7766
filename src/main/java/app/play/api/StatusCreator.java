/*
 * Rebuilds a Status from a SafeParcel stream by walking field headers up to the end position from
 * validateObjectHeader, collecting the code, message and resolution intent, and skipping ids it
 * does not know.
 */
package app.play.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        int statusCode = 0;
        String statusMessage = null;

        PendingIntent mResolution = null;
        int version = 0;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits name the field: ids 1, 2 and 3 fill code, message and
            // resolution, id 1000 the version, and any other id, such as 4, is skipped.
            switch (0xFFFF & header) {
                case 1:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2:
                    statusMessage = SafeParcelReader.createString(parcel, header);
                    break;

                case 3:
                    mResolution = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;

                case 1000:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;

                default:
                    // Skips unknown fields.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Checks that the loop stopped exactly at the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Absent fields default to code 0 and a null message and resolution; the public
        // constructor sets the version itself.
        return new Status(statusCode, statusMessage, mResolution);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a typed Status array so Parcelable code can fill arrays of this type.
        return new Status[size];
    }
}
