/*
 * Names the certtble table and its seq, cert and aaid columns, and reads them by name from the
 * Cursor's current row. The two label methods return decoded strings and never touch a cursor.
 */
package com.dalleria.oms.auth.storage;

import android.database.Cursor;

import com.dalleria.oms.asm.context.CustomCmdsContext;
import com.dalleria.oms.bioserver.context.ContextStrings;

public class CertColumns {
    public static final String COL_SEQ = "seq";

    public static final String TABLE_CERT = "certtble";

    public static final String COL_CERT = "cert";

    public static final String COL_AAID = "aaid";

    public static int getSeq(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(COL_SEQ));
    }

    public static String getCertLabel() {
        return ContextStrings.decode("");
    }

    /**
     * The certificate bytes come back exactly as stored in the blob, with no parsing or length
     * check.
     */
    public static byte[] getCert(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(COL_CERT));
    }

    public static String getCustomCommandLabel() {
        return CustomCmdsContext.decode("");
    }

    public static byte[] getAaid(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex(COL_AAID));
    }
}
