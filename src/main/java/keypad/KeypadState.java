/*
 * Holds a keypad's settings and progress so Android can pass them through a Parcel, mixing ints,
 * strings, a two-element string array, a byte payload and booleans. writeToParcel emits the fields
 * in a fixed sequence and the CREATOR reads them back in that same sequence. Parcel stores no
 * field names, so the two lists must be changed together or every later value lands in the wrong
 * field. Booleans travel as one-element boolean arrays on both sides, and both sides must keep
 * using that form.
 */
package keypad;

import android.os.Parcel;
import android.os.Parcelable;

public class KeypadState implements Parcelable {
    /**
     * Must hold exactly two entries: createFromParcel reads into a new two-element array, and
     * Parcel.readStringArray throws when the written length differs.
     */
    public String[] names = new String[2];
    public int typeCode;
    public int countA;
    public int countN;
    public int indexR;
    public String nameF;
    /**
     * This initializer and the zero and false defaults below only hold for instances built with
     * new; createFromParcel overwrites every field with the parcel's values, including null
     * strings.
     */
    public String prefix = "";
    public int sizeL;
    public int indexQ;
    public int valueY;
    public boolean flagH;
    public boolean flagW;
    public boolean flagE;
    public String label;
    public String keyK = "";
    public String valueO = "";
    public int timeout = 0;
    public int offsetJ = 0;
    public int offsetK = 0;
    public int countA2 = 0;
    public int indexP = 0;
    public boolean flagL = false;
    public boolean flagB = false;
    public String textH = "";
    public int countB = 0;
    public boolean flagEnabled = false;
    public int levelG = 0;
    public int offsetX = 0;
    public boolean flagG = false;
    public boolean flagC = false;
    public boolean flagT = false;
    public boolean flagU = false;
    public int depthD = 0;
    public String extraC;
    public boolean flagV = false;
    /**
     * Written right after prefix rather than in declaration order; a null payload is carried
     * through as null by writeByteArray and createByteArray.
     */
    public byte[] payload;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeCode);
        dest.writeInt(countA);
        dest.writeInt(countN);
        dest.writeInt(indexR);
        dest.writeString(nameF);
        dest.writeStringArray(names);
        dest.writeString(prefix);
        dest.writeByteArray(payload);
        dest.writeInt(sizeL);
        dest.writeInt(indexQ);
        dest.writeInt(valueY);
        // Each boolean goes into a one-element array because writeBooleanArray records the length
        // and then the value; the reader must pass an array of that same length.
        boolean[] flagHArray = new boolean[1];
        flagHArray[0] = flagH;
        dest.writeBooleanArray(flagHArray);
        boolean[] flagWArray = new boolean[1];
        flagWArray[0] = flagW;
        dest.writeBooleanArray(flagWArray);
        boolean[] flagEArray = new boolean[1];
        flagEArray[0] = flagE;
        dest.writeBooleanArray(flagEArray);
        dest.writeString(label);
        dest.writeString(keyK);
        dest.writeString(valueO);
        dest.writeInt(timeout);
        dest.writeInt(offsetJ);
        dest.writeInt(offsetK);
        dest.writeInt(countA2);
        dest.writeInt(indexP);
        boolean[] flagLArray = new boolean[1];
        flagLArray[0] = flagL;
        dest.writeBooleanArray(flagLArray);
        boolean[] flagBArray = new boolean[1];
        flagBArray[0] = flagB;
        dest.writeBooleanArray(flagBArray);
        dest.writeString(textH);
        dest.writeInt(countB);
        boolean[] flagEnabledArray = new boolean[1];
        flagEnabledArray[0] = flagEnabled;
        dest.writeBooleanArray(flagEnabledArray);
        dest.writeInt(levelG);
        dest.writeInt(offsetX);
        boolean[] flagGArray = new boolean[1];
        flagGArray[0] = flagG;
        dest.writeBooleanArray(flagGArray);
        boolean[] flagCArray = new boolean[1];
        flagCArray[0] = flagC;
        dest.writeBooleanArray(flagCArray);
        boolean[] flagTArray = new boolean[1];
        flagTArray[0] = flagT;
        dest.writeBooleanArray(flagTArray);
        dest.writeInt(depthD);
        boolean[] flagUArray = new boolean[1];
        flagUArray[0] = flagU;
        dest.writeBooleanArray(flagUArray);
        // extraC and flagV close the parcel, so a new field appended after them in both methods
        // leaves every earlier read unaffected.
        dest.writeString(extraC);
        boolean[] flagVArray = new boolean[1];
        flagVArray[0] = flagV;
        dest.writeBooleanArray(flagVArray);
    }

    /**
     * Raw Creator: createFromParcel is declared to return Object, but the object it builds is
     * always a KeypadState.
     */
    public static final Parcelable.Creator<KeypadState> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            KeypadState keypadState = new KeypadState();
            keypadState.typeCode = source.readInt();
            keypadState.countA = source.readInt();
            keypadState.countN = source.readInt();
            keypadState.indexR = source.readInt();
            keypadState.nameF = source.readString();
            // A fresh array of length two is needed because readStringArray fills an array the
            // caller supplies instead of allocating one.
            String[] names = new String[2];
            source.readStringArray(names);
            keypadState.names = names;
            keypadState.prefix = source.readString();
            keypadState.payload = source.createByteArray();
            keypadState.sizeL = source.readInt();
            keypadState.indexQ = source.readInt();
            keypadState.valueY = source.readInt();
            boolean[] flagBoolean = new boolean[1];
            source.readBooleanArray(flagBoolean);
            keypadState.flagH = flagBoolean[0];
            boolean[] flagBoolean4 = new boolean[1];
            source.readBooleanArray(flagBoolean4);
            keypadState.flagW = flagBoolean4[0];
            boolean[] flagBoolean5 = new boolean[1];
            source.readBooleanArray(flagBoolean5);
            keypadState.flagE = flagBoolean5[0];
            keypadState.label = source.readString();
            keypadState.keyK = source.readString();
            keypadState.valueO = source.readString();
            keypadState.timeout = source.readInt();
            keypadState.offsetJ = source.readInt();
            keypadState.offsetK = source.readInt();
            keypadState.countA2 = source.readInt();
            keypadState.indexP = source.readInt();
            boolean[] flagBoolean6 = new boolean[1];
            source.readBooleanArray(flagBoolean6);
            keypadState.flagL = flagBoolean6[0];
            boolean[] flagBoolean7 = new boolean[1];
            source.readBooleanArray(flagBoolean7);
            keypadState.flagB = flagBoolean7[0];
            keypadState.textH = source.readString();
            keypadState.countB = source.readInt();
            boolean[] flagBoolean8 = new boolean[1];
            source.readBooleanArray(flagBoolean8);
            keypadState.flagEnabled = flagBoolean8[0];
            keypadState.levelG = source.readInt();
            keypadState.offsetX = source.readInt();
            boolean[] flagBoolean9 = new boolean[1];
            source.readBooleanArray(flagBoolean9);
            keypadState.flagG = flagBoolean9[0];
            boolean[] flagBoolean10 = new boolean[1];
            source.readBooleanArray(flagBoolean10);
            keypadState.flagC = flagBoolean10[0];
            boolean[] flagBoolean11 = new boolean[1];
            source.readBooleanArray(flagBoolean11);
            keypadState.flagT = flagBoolean11[0];
            keypadState.depthD = source.readInt();
            // flagBoolean11 is reused for the last three booleans; this works because each
            // readBooleanArray overwrites element 0 before the next field copies it.
            source.readBooleanArray(flagBoolean11);
            keypadState.flagU = flagBoolean11[0];
            keypadState.extraC = source.readString();
            source.readBooleanArray(flagBoolean11);
            keypadState.flagV = flagBoolean11[0];
            return keypadState;
        }

        @Override
        public Object[] newArray(int size) {
            return new KeypadState[size];
        }
    };
}
