/*
 * Carries one set of key details (eight strings, a byte array and three ints) across Android
 * Parcel boundaries. writeToParcel and the CREATOR handle the twelve fields in the same sequence,
 * and that shared sequence is what lets a parcel round-trip. Moving or adding a field in one
 * method without the other shifts every later read into the wrong field.
 */
package keypad;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyInfo implements Parcelable {
    public String nameF;
    public String nameM;
    public String nameL;
    public String nameJ;
    public String nameB;
    /**
     * May be null: writeByteArray records a null array as a length marker and createByteArray
     * turns that marker back into null.
     */
    public byte[] data;
    public int codeD;
    public String nameK;
    public String nameE;
    public String nameC;
    public int sizeG;
    public int sizeH;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameF);
        dest.writeString(nameM);
        dest.writeString(nameL);
        dest.writeString(nameJ);
        dest.writeString(nameB);
        dest.writeByteArray(data);
        dest.writeInt(codeD);
        dest.writeString(nameK);
        dest.writeString(nameE);
        dest.writeString(nameC);
        dest.writeInt(sizeG);
        dest.writeInt(sizeH);
    }

    /**
     * Raw Creator, so createFromParcel is declared to return Object, but the instance it builds is
     * always a KeyInfo.
     */
    public static final Parcelable.Creator<KeyInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            KeyInfo keyInfo = new KeyInfo();
            keyInfo.nameF = source.readString();
            keyInfo.nameM = source.readString();
            keyInfo.nameL = source.readString();
            keyInfo.nameJ = source.readString();
            keyInfo.nameB = source.readString();
            keyInfo.data = source.createByteArray();
            keyInfo.codeD = source.readInt();
            keyInfo.nameK = source.readString();
            keyInfo.nameE = source.readString();
            keyInfo.nameC = source.readString();
            keyInfo.sizeG = source.readInt();
            keyInfo.sizeH = source.readInt();
            return keyInfo;
        }

        @Override
        public Object[] newArray(int size) {
            return new KeyInfo[size];
        }
    };
}
