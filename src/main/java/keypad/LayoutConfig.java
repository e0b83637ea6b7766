/*
 * Bundles layout settings (ints, strings and three booleans) so they can travel through an Android
 * Parcel. writeToParcel and the CREATOR handle the fifteen fields in one shared sequence, since a
 * Parcel carries values by position only. On both sides each boolean goes as a one-element array.
 */
package keypad;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutConfig implements Parcelable {
    /**
     * The defaults of 5 here and 16 for spacing apply only to instances made with new;
     * createFromParcel replaces them with whatever was written, even 0.
     */
    public int columns = 5;
    public int rows = 0;
    public String textE;
    public int spacing = 16;
    public int offsetJ = 0;
    public boolean flagA = false;
    public boolean flagF = false;
    public String textM;
    public String textN;
    public String textK;
    public String titleD;
    public int sizeP = 0;
    public int countB = 0;
    public String textG;
    public boolean flagC = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(columns);
        dest.writeInt(rows);
        dest.writeString(textE);
        dest.writeInt(spacing);
        dest.writeInt(offsetJ);
        // writeBooleanArray writes the array length before the value, so the reader's array must
        // also have exactly one element or the read fails.
        boolean[] flagAArray = new boolean[1];
        flagAArray[0] = flagA;
        dest.writeBooleanArray(flagAArray);
        boolean[] flagFArray = new boolean[1];
        flagFArray[0] = flagF;
        dest.writeBooleanArray(flagFArray);
        dest.writeString(textM);
        dest.writeString(textN);
        dest.writeString(textK);
        dest.writeString(titleD);
        dest.writeInt(sizeP);
        dest.writeInt(countB);
        dest.writeString(textG);
        boolean[] flagCArray = new boolean[1];
        flagCArray[0] = flagC;
        dest.writeBooleanArray(flagCArray);
    }

    public static final Parcelable.Creator<LayoutConfig> CREATOR = new Parcelable.Creator() {
        // Reads back in the write order: columns, rows, textE, spacing, offsetJ, then the first
        // two booleans; moving any single read shifts every value after it.
        @Override
        public Object createFromParcel(Parcel source) {
            LayoutConfig layoutConfig = new LayoutConfig();
            layoutConfig.columns = source.readInt();
            layoutConfig.rows = source.readInt();
            layoutConfig.textE = source.readString();
            layoutConfig.spacing = source.readInt();
            layoutConfig.offsetJ = source.readInt();
            boolean[] flagBoolean2 = new boolean[1];
            source.readBooleanArray(flagBoolean2);
            layoutConfig.flagA = flagBoolean2[0];
            boolean[] flagBoolean3 = new boolean[1];
            source.readBooleanArray(flagBoolean3);
            layoutConfig.flagF = flagBoolean3[0];
            layoutConfig.textM = source.readString();
            layoutConfig.textN = source.readString();
            layoutConfig.textK = source.readString();
            layoutConfig.titleD = source.readString();
            layoutConfig.sizeP = source.readInt();
            layoutConfig.countB = source.readInt();
            layoutConfig.textG = source.readString();
            boolean[] flagBoolean4 = new boolean[1];
            source.readBooleanArray(flagBoolean4);
            layoutConfig.flagC = flagBoolean4[0];
            return layoutConfig;
        }

        @Override
        public Object[] newArray(int size) {
            return new LayoutConfig[size];
        }
    };
}
