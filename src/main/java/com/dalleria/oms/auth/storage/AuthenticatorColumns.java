/*
 * Names the columns of the authenticatortbl table and reads typed values from the current row of a
 * Cursor over it. Each reader finds its column by name with getColumnIndex and then calls the
 * matching Cursor getter. The cursor must therefore already sit on a row, and the query must
 * include that column, because getColumnIndex returns -1 for an absent one. Two readers return
 * only the first byte of a blob column. The two label methods take no cursor and return decoded
 * strings.
 */
package com.dalleria.oms.auth.storage;

import android.database.Cursor;

import com.dalleria.oms.auth.message.RegisterCmd;
import com.dalleria.oms.bioserver.context.ContextStrings;

public class AuthenticatorColumns {
    /**
     * These constants are the names the readers below look up, so renaming a column here changes
     * what every matching reader asks the cursor for.
     */
    public static final String COL_ATTEST_SURROGATE = "attestsurrogate";

    public static final String COL_AUTHENTICATOR_VERSION = "authenticatorversion";

    public static final String COL_AAID = "aaid";

    public static final String COL_WRAP_KEY = "wrapkey";

    public static final String COL_TC_DISPLAY = "tcdisplay";

    public static final String COL_KEY_PROTECTION = "keyprotection";

    public static final String COL_MATCHER_PROTECTION = "matcherprotection";

    public static final String COL_ATTEST_FULL = "attestfull";

    public static final String COL_MAX_KEY_HANDLES = "maxkeyhandles";
    public static final String TABLE_AUTHENTICATOR = "authenticatortbl";
    public static final String COL_AUTHENTICATOR_INDEX = "authenticatorindex";
    public static final String COL_AUTHENTICATION_ALG = "authenticationalg";
    public static final String COL_CONTENT_TYPE = "contenttype";
    public static final String COL_ATTEST_PRIV_KEY = "attestprivkey";
    public static final String COL_PUBLIC_KEY_ALG = "publickeyalg";
    public static final String COL_USER_VERIFICATION = "userverification";
    public static final String COL_AUTHENTICATOR_TYPE = "authenticatortype";
    public static final String COL_REG_COUNTER = "regcounter";

    public static byte getAuthenticatorIndex(Cursor cursor) {
        // The index is stored as a blob and only byte 0 is used. An empty blob makes blob[0] throw
        // ArrayIndexOutOfBoundsException, and any bytes after the first are ignored.
        byte[] blob = cursor.getBlob(cursor.getColumnIndex(COL_AUTHENTICATOR_INDEX));
        return blob[0];
    }

    public static int getAttestFull(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(COL_ATTEST_FULL));
    }

    /**
     * Returns a decoded constant string and reads nothing from the table.
     */
    public static String getDisplayLabel() {
        return RegisterCmd.decodeString("");
    }

    public static short getAuthenticatorVersion(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COL_AUTHENTICATOR_VERSION));
    }

    /**
     * The AAID comes back as the raw blob, exactly as stored, with no length check here.
     */
    public static byte[] getAaid(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(COL_AAID));
    }

    public static int getAttestSurrogate(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(COL_ATTEST_SURROGATE));
    }

    public static short getKeyProtection(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COL_KEY_PROTECTION));
    }

    public static byte[] getContentType(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(COL_CONTENT_TYPE));
    }

    public static short getTcDisplay(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COL_TC_DISPLAY));
    }

    public static short getMatcherProtection(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COL_MATCHER_PROTECTION));
    }

    public static byte getMaxKeyHandles(Cursor cursor) {
        // Like the index, the count is byte 0 of a blob read as a signed Java byte. For example, a
        // stored 0xC8 (200) is returned as -56, so callers comparing counts above 127 must mask
        // with 0xFF.
        byte[] blob = cursor.getBlob(cursor.getColumnIndex(COL_MAX_KEY_HANDLES));
        return blob[0];
    }

    public static int getUserVerification(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(COL_USER_VERIFICATION));
    }

    /**
     * Like getDisplayLabel, this returns a decoded constant and takes no cursor, but it decodes
     * through ContextStrings instead.
     */
    public static String getDefaultLabel() {
        return ContextStrings.decode("");
    }

    public static short getPublicKeyAlg(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COL_PUBLIC_KEY_ALG));
    }

    /**
     * Returns the stored attestation private key blob as is; nothing here unwraps or converts it.
     */
    public static byte[] getAttestPrivKey(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(COL_ATTEST_PRIV_KEY));
    }

    /**
     * The counter is read as an int, so its range is that of a Java int, regardless of how the
     * column stores it.
     */
    public static int getRegCounter(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(COL_REG_COUNTER));
    }

    public static short getAuthenticatorType(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COL_AUTHENTICATOR_TYPE));
    }

    /**
     * The wrap key is returned as the raw stored blob, in the same way as the attestation key.
     */
    public static byte[] getWrapKey(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(COL_WRAP_KEY));
    }

    public static short getAuthenticationAlg(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COL_AUTHENTICATION_ALG));
    }
}
