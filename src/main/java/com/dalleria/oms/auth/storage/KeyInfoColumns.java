/*
 * Names the columns of a key row and reads them from an Android Cursor: the sign counter as an
 * int, and the aaid, access token and key id as blobs. Each reader looks up the column index by
 * name on every call, and the table and store names come from decoder calls.
 */
package com.dalleria.oms.auth.storage;

import android.database.Cursor;

import com.dalleria.oms.asm.context.SPassAdditionalDataContext;
import com.dalleria.oms.auth.message.RegisterCmd;

public class KeyInfoColumns {

    public static final String aaidColumn = "aaid";
    public static final String signCounterColumn = "signcounter";
    public static final String accessTokenColumn = "khaccesstoken";
    public static final String keyIdColumn = "keyid";
    public static final String keyInfoTableColumn = "keyinfotbl";

    /**
     * The cursor must already be positioned on a row, and its query must have selected this
     * column, since the index is found by name.
     */
    public static int getSignCounter(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(signCounterColumn));
    }

    /**
     * The name comes from a decoder call rather than from any of the string constants above.
     */
    public static String getKeyTableName() {
        return RegisterCmd.decodeString("");
    }

    public static byte[] getAccessToken(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(accessTokenColumn));
    }

    public static byte[] getAaid(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(aaidColumn));
    }

    public static String getStoreName() {
        return SPassAdditionalDataContext.decode("");
    }
    public static byte[] getKeyId(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(keyIdColumn));
    }
}
