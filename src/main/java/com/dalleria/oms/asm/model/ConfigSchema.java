/*
 * Holds the config table and authindex column names, reads that column from a cursor, and returns
 * the getDefaultKey, getDefaultIv and getDefaultTag strings from ASMResponse.decodeString.
 */
package com.dalleria.oms.asm.model;

import android.database.Cursor;

import com.dalleria.oms.asm.command.ASMResponse;

public class ConfigSchema {
    public static final String TABLE_CONFIG = "configtbl";
    public static final String COLUMN_AUTH_INDEX = "authindex";

    public static String getDefaultKey() {
        return ASMResponse.decodeString("");
    }

    public static short readAuthIndex(Cursor cursor) {
        // The cursor must sit on a row of a result that includes authindex, because getColumnIndex
        // returns -1 for a missing column.
        return cursor.getShort(cursor.getColumnIndex("authindex"));
    }

    public static String getDefaultIv() {
        return ASMResponse.decodeString("");
    }

    public static String getDefaultTag() {
        return ASMResponse.decodeString("");
    }
}
