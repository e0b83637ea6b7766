/*
 * Names the columns of a configuration row and reads them from an Android Cursor: user verify and
 * lifetime as ints, creation time as a long, and token value, aaid and passcode as blobs. Table
 * and database names come from decoder calls. Two fixed status numbers, 0 and 1, are returned by
 * methods rather than held in constants.
 */
package com.dalleria.oms.auth.storage;

import android.database.Cursor;

import com.dalleria.oms.auth.message.DbTextDecoder;
import com.dalleria.oms.auth.utility.crypto.DerParser;

public class TokenColumns {

    public static final String aaidColumn = "aaid";
    public static final String passcodeColumn = "passcode";
    public static final String userVerifyColumn = "userverify";
    public static final String tokenCreationTimeColumn = "tokencreationtime";
    public static final String tokenLifetimeColumn = "tokenlifetime";
    public static final String configTableColumn = "configtble";
    public static final String tokenValueColumn = "tokenvalue";

    /**
     * Returns 0, paired with getStatusActive returning 1; nothing in this class compares either
     * with a column value.
     */
    public static int getStatusNone() {
        return 0;
    }

    /**
     * Each reader calls getColumnIndex by name every time, so the cursor must sit on a row whose
     * query selected that column.
     */
    public static int getUserVerify(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(userVerifyColumn));
    }

    /**
     * Read with getLong, unlike the lifetime column beside it, which is read as an int.
     */
    public static long getTokenCreationTime(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex(tokenCreationTimeColumn));
    }

    /**
     * The table name comes from a decoder call, while the configTableColumn constant above holds a
     * separate literal.
     */
    public static String getTableName() {
        return DerParser.xorString("");
    }

    public static byte[] getTokenValue(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(tokenValueColumn));
    }

    public static byte[] getAaid(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(aaidColumn));
    }

    public static int getStatusActive() {
        return 1;
    }

    public static int getTokenLifetime(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(tokenLifetimeColumn));
    }

    public static String getDatabaseName() {
        return DbTextDecoder.decode("");
    }

    public static byte[] getPasscode(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(passcodeColumn));
    }
}
