package com.dalleria.oms.auth.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A version-1 database of the ASM or the authenticator (no upgrade step); its transaction calls go to
 * the writable database, so a handler can hold the ASM's and the authenticator's open together.
 */
public abstract class TransactionDbHelper extends SQLiteOpenHelper {

    protected TransactionDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }
}
