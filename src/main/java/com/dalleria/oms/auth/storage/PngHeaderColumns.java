/*
 * Names the columns of a table keyed by aaid and reads one row's values from an Android Cursor.
 * Width, height and seq come back as ints. Bit depth, compression, filter, colortype and interlace
 * are stored as blobs, and each reader returns only the blob's first byte. The aaid comes back as
 * a whole blob, and the table name and label come from decoder calls.
 */
package com.dalleria.oms.auth.storage;

import android.database.Cursor;

import com.dalleria.oms.asm.command.Extension;

public class PngHeaderColumns {

    public static final String aaidColumn = "aaid";
    public static final String compressionColumn = "compression";
    public static final String seqColumn = "seq";
    public static final String filterColumn = "filter";
    public static final String bitdepthColumn = "bitdepth";
    public static final String colortypeColumn = "colortype";
    public static final String interlaceColumn = "interlace";
    public static final String widthColumn = "width";
    public static final String heightColumn = "height";
    public static final String emptyValue = "";

    /**
     * Only byte 0 of the blob is read, so an empty stored blob makes this throw
     * ArrayIndexOutOfBoundsException; the same holds for the other single-byte readers below.
     */
    public static byte getBitDepth(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(bitdepthColumn))[0];
    }

    public static int getSeq(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(seqColumn));
    }

    /**
     * Comes from a decoder call, not from a column constant.
     */
    public static String getTableName() {
        return MbTextDecoder.decode("");
    }

    public static byte[] getAaid(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(aaidColumn));
    }
    /**
     * The byte is signed, so a stored value of 128 or more comes back negative.
     */
    public static byte getCompression(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(compressionColumn))[0];
    }

    /**
     * Width and height are read as ints, unlike the single-byte fields stored as blobs.
     */
    public static int getWidth(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(widthColumn));
    }

    public static byte getFilter(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(filterColumn))[0];
    }

    public static byte getColortype(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(colortypeColumn))[0];
    }

    public static int getHeight(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(heightColumn));
    }

    public static String getLabel() {
        return Extension.decode("");
    }

    public static byte getInterlace(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(interlaceColumn))[0];
    }
}
