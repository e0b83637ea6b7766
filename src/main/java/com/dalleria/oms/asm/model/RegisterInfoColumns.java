/*
 * Names the registration table and its seven columns, and pairs each column with a static reader
 * that takes the value from the cursor's current row. Four more methods return the getDefaultKey,
 * getDefaultIv, getDefaultTag and getDefaultSeed strings from CustomCmdsContext.decodeString.
 */
package com.dalleria.oms.asm.model;

import android.database.Cursor;

import com.dalleria.oms.asm.context.CustomCmdsContext;

public class RegisterInfoColumns {
    public static final String TABLE_REGISTER_INFO = "registerinfotbl";
    public static final String COLUMN_APP_ID = "appid";
    public static final String COLUMN_KEY_ID = "keyid";
    public static final String COLUMN_CALLER_ID = "callerid";
    public static final String COLUMN_AAID = "aaid";
    public static final String COLUMN_KEY_HANDLE = "keyhandle";
    public static final String COLUMN_PERSONA_ID = "personaid";
    public static final String COLUMN_CURRENT_TIMESTAMP = "currenttimestamp";


    /**
     * Each reader looks up its column by a literal name equal to the matching COLUMN_ constant, so
     * renaming a constant alone does not change what is read, and a column missing from the query
     * makes getColumnIndex return -1.
     */
    public static long readCurrentTimestamp(Cursor cursor) {
        // getLong returns the stored value as a long, the same type as AuthRecord's timestamp
        // field.
        return cursor.getLong(cursor.getColumnIndex("currenttimestamp"));
    }

    public static String getDefaultKey() {
        return CustomCmdsContext.decodeString("");
    }

    public static String readCallerId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("callerid"));
    }

    public static String getDefaultIv() {
        return CustomCmdsContext.decodeString("");
    }

    public static String readAaid(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("aaid"));
    }

    public static String readPersonaId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("personaid"));
    }

    public static String readAppId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("appid"));
    }

    public static String getDefaultTag() {
        return CustomCmdsContext.decodeString("");
    }

    public static String readKeyId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("keyid"));
    }

    public static String getDefaultSeed() {
        return CustomCmdsContext.decodeString("");
    }

    public static String readKeyHandle(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("keyhandle"));
    }
}
