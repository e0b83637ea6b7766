package app.play.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import parcel.ParcelReader;

public final class StatusCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end marks where this object's fields stop.
        int end = ParcelReader.readObjectEnd(parcel);

        int statusCode = 0;
        String statusMessage = null;

        PendingIntent mResolution = null;
        int version = 0;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header select the field: 1 code, 2 message, 3 resolution,
            // 1000 version.
            switch (0xFFFF & header) {
                case 1:
                    statusCode = ParcelReader.readIntField(parcel, header);
                    break;

                case 2:
                    statusMessage = ParcelReader.readStringField(parcel, header);
                    break;

                case 3:
                    mResolution = ParcelReader.readParcelableField(parcel, header, PendingIntent.CREATOR);
                    break;

                case 1000:
                    version = ParcelReader.readIntField(parcel, header);
                    break;

                // Unknown field ids are skipped, so extra fields do not stop the read.
                default:
                    // Skips unknown fields.
                    ParcelReader.skipField(parcel, header);
            }
        }

        // Fails if the reads did not end exactly at end.
        ParcelReader.ensureAtEnd(parcel, end);
        // Absent fields default to code 0, version 0, and a null message and resolution.
        return new Status(version, statusCode, statusMessage, mResolution);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
