/*
 * Keeps one shared SQLite helper over asm.db for the authenticator, counter and registration
 * tables. Authenticator rows hold the whole DeviceRecord as Gson JSON, with aaid and authindex
 * copied into columns for lookups, plus per-row token blobs. The counter table holds a single row
 * that getMaxLevel creates on demand. Registration rows are written by insertRecord(AuthRecord)
 * and read back by getAllRecords with mirrored mappings, so both must change together.
 */
package com.dalleria.oms.asm.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.oms.auth.storage.TransactionDbHelper;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * The ASM database: the installed authenticators (with their ASM token and user-verification token),
 * the authenticator index counter (configtbl) and the registrations (registerinfotbl).
 * Registration rows are kept by meaning: the AuthRecord the register handler builds carries the AAID
 * in appId, the app ID in personaId, the caller ID in aaid and the persona ID in callerId.
 */
public class ASMDbHelper extends TransactionDbHelper {
    static final String TABLE_AUTHENTICATOR = "asmauthenticatortbl";
    private static ASMDbHelper instance;
    private final Gson gson = new Gson();

    private ASMDbHelper(Context context) {
        super(context, "asm.db");
    }

    public static synchronized ASMDbHelper getInstance(Context context) {
        // The application context keeps the shared instance from holding an Activity; later calls
        // ignore their context argument.
        if (instance == null) instance = new ASMDbHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // aaid is the primary key, so a second insert for the same AAID fails and insertRecord
        // returns false; registerinfotbl has no key, so duplicate registrations can be stored.
        db.execSQL("CREATE TABLE " + TABLE_AUTHENTICATOR + " (aaid TEXT PRIMARY KEY, authindex INTEGER, record TEXT, asmtoken BLOB, uvtoken BLOB)");
        db.execSQL("CREATE TABLE " + ConfigSchema.TABLE_CONFIG + " (" + ConfigSchema.COLUMN_AUTH_INDEX + " INTEGER)");
        db.execSQL("CREATE TABLE " + RegisterInfoColumns.TABLE_REGISTER_INFO + " (" + RegisterInfoColumns.COLUMN_APP_ID + " TEXT, "
                + RegisterInfoColumns.COLUMN_KEY_ID + " TEXT, " + RegisterInfoColumns.COLUMN_CALLER_ID + " TEXT, "
                + RegisterInfoColumns.COLUMN_AAID + " TEXT, " + RegisterInfoColumns.COLUMN_KEY_HANDLE + " TEXT, "
                + RegisterInfoColumns.COLUMN_PERSONA_ID + " TEXT, " + RegisterInfoColumns.COLUMN_CURRENT_TIMESTAMP + " INTEGER)");
    }

    /** First run: the index counter starts where the authenticators installed so far end. */
    public void install() {
        getMaxLevel();
    }

    public short getAuthenticatorIndex() {
        return getMaxLevel();
    }

    public short getMaxLevel() {
        try (Cursor c = getReadableDatabase().query(ConfigSchema.TABLE_CONFIG, null, null, null, null, null, null)) {
            // Only the first row counts; setMaxLevel keeps the table at one row.
            if (c.moveToFirst()) return ConfigSchema.readAuthIndex(c);
        }
        // An empty table is seeded with 0, so the first read both creates the row and returns 0;
        // install relies on this.
        setMaxLevel((short) 0);
        return 0;
    }

    public boolean setMaxLevel(short level) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put(ConfigSchema.COLUMN_AUTH_INDEX, level);
        // The update has no WHERE clause and rewrites every counter row; the insert runs only when
        // none existed, and insert returns -1 on failure.
        if (db.update(ConfigSchema.TABLE_CONFIG, v, null, null) > 0) return true;
        return db.insert(ConfigSchema.TABLE_CONFIG, null, v) >= 0;
    }

    public boolean insertRecord(DeviceRecord record) {
        // A fresh 32-byte random ASM token is made for each inserted authenticator; uvtoken stays
        // unset until updateUVToken.
        byte[] asmToken = new byte[32];
        new SecureRandom().nextBytes(asmToken);
        ContentValues v = new ContentValues();
        v.put("aaid", record.getAaid());
        v.put("authindex", record.getLevel());
        // The whole record is stored as JSON; the aaid and authindex columns are copies used only
        // for lookups.
        v.put("record", gson.toJson(record));
        v.put("asmtoken", asmToken);
        return getWritableDatabase().insert(TABLE_AUTHENTICATOR, null, v) >= 0;
    }

    public boolean deleteRecord(String aaid) {
        getWritableDatabase().delete(TABLE_AUTHENTICATOR, "aaid = ?", new String[]{aaid});
        // Returns true even when no row matched.
        return true;
    }

    public DeviceRecord getAuthenticator(short index) {
        try (Cursor c = getReadableDatabase().query(TABLE_AUTHENTICATOR, new String[]{"record"}, "authindex = ?",
                new String[]{String.valueOf(index)}, null, null, null)) {
            // If several rows share an index, only the first the query yields is returned; no row
            // gives null.
            return c.moveToFirst() ? gson.fromJson(c.getString(0), DeviceRecord.class) : null;
        }
    }

    public ArrayList<DeviceRecord> getAuthenticators() {
        ArrayList<DeviceRecord> list = new ArrayList<>();
        // Ordered by authindex, so authenticators are listed by index.
        try (Cursor c = getReadableDatabase().query(TABLE_AUTHENTICATOR, new String[]{"record"}, null, null, null, null, "authindex")) {
            while (c.moveToNext()) list.add(gson.fromJson(c.getString(0), DeviceRecord.class));
        }
        return list;
    }

    private byte[] getBlob(String column, String aaid) {
        try (Cursor c = getReadableDatabase().query(TABLE_AUTHENTICATOR, new String[]{column}, "aaid = ?",
                new String[]{aaid}, null, null, null)) {
            // No row for the AAID gives null.
            return c.moveToFirst() ? c.getBlob(0) : null;
        }
    }

    public byte[] getASMToken(String aaid) {
        return getBlob("asmtoken", aaid);
    }

    public byte[] getUVToken(String aaid) {
        return getBlob("uvtoken", aaid);
    }

    public boolean updateUVToken(String aaid, byte[] uvToken) {
        ContentValues v = new ContentValues();
        v.put("uvtoken", uvToken);
        // False when no authenticator row has this AAID.
        return getWritableDatabase().update(TABLE_AUTHENTICATOR, v, "aaid = ?", new String[]{aaid}) > 0;
    }

    public boolean insertRecord(AuthRecord record) {
        ContentValues v = new ContentValues();
        // getAppId() goes to the COLUMN_AAID column, getPersonaId() to COLUMN_APP_ID, getAaid() to
        // COLUMN_CALLER_ID and getCallerId() to COLUMN_PERSONA_ID. getAllRecords reverses each
        // pairing, so an AuthRecord comes back with the fields it was stored with.
        v.put(RegisterInfoColumns.COLUMN_AAID, record.getAppId());
        v.put(RegisterInfoColumns.COLUMN_APP_ID, record.getPersonaId());
        v.put(RegisterInfoColumns.COLUMN_CALLER_ID, record.getAaid());
        v.put(RegisterInfoColumns.COLUMN_PERSONA_ID, record.getCallerId());
        v.put(RegisterInfoColumns.COLUMN_KEY_ID, record.getKeyId());
        v.put(RegisterInfoColumns.COLUMN_KEY_HANDLE, record.getKeyHandle());
        v.put(RegisterInfoColumns.COLUMN_CURRENT_TIMESTAMP, record.getTimestamp());
        return getWritableDatabase().insert(RegisterInfoColumns.TABLE_REGISTER_INFO, null, v) >= 0;
    }

    /**
     * Column names are literal here, so they have to match the RegisterInfoColumns names that
     * onCreate uses.
     */
    private static final String KEY_WHERE = "aaid = ? AND appid = ? AND callerid = ? AND personaid = ?";

    /**
     * Needs an exact match on all five values and returns the first matching row's handle, or
     * null.
     */
    public String getKeyHandle(String aaid, String appID, String callerID, String personaID, String keyId) {
        try (Cursor c = getReadableDatabase().query(RegisterInfoColumns.TABLE_REGISTER_INFO, null, KEY_WHERE + " AND keyid = ?",
                new String[]{aaid, appID, callerID, personaID, keyId}, null, null, null)) {
            return c.moveToFirst() ? RegisterInfoColumns.readKeyHandle(c) : null;
        }
    }

    public String[] getKeyHandles(String aaid, String appID, String callerID, String personaID) {
        try (Cursor c = getReadableDatabase().query(RegisterInfoColumns.TABLE_REGISTER_INFO, null, KEY_WHERE,
                new String[]{aaid, appID, callerID, personaID}, null, null, null)) {
            // No match gives null, not an empty array, so callers must check for null.
            if (c.getCount() == 0) return null;
            String[] handles = new String[c.getCount()];
            // The array is sized from getCount, so two matching rows give exactly two handles, in
            // cursor order.
            for (int i = 0; c.moveToNext(); i++) handles[i] = RegisterInfoColumns.readKeyHandle(c);
            return handles;
        }
    }

    public boolean deleteRegistration(String aaid, String appID, String keyId) {
        // Matches on AAID, app ID and key ID only, so that key's rows for every caller and persona
        // go. Returns true only when at least one row was deleted.
        return getWritableDatabase().delete(RegisterInfoColumns.TABLE_REGISTER_INFO, "aaid = ? AND appid = ? AND keyid = ?",
                new String[]{aaid, appID, keyId}) > 0;
    }

    public ArrayList<AuthRecord> getAllRecords() {
        ArrayList<AuthRecord> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(RegisterInfoColumns.TABLE_REGISTER_INFO, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                AuthRecord r = new AuthRecord();
                // Mirror of insertRecord's mapping: the COLUMN_AAID value goes back to appId,
                // COLUMN_APP_ID to personaId, COLUMN_CALLER_ID to aaid and COLUMN_PERSONA_ID to
                // callerId.
                r.setAppId(RegisterInfoColumns.readAaid(c));
                r.setPersonaId(RegisterInfoColumns.readAppId(c));
                r.setAaid(RegisterInfoColumns.readCallerId(c));
                r.setCallerId(RegisterInfoColumns.readPersonaId(c));
                r.setKeyId(RegisterInfoColumns.readKeyId(c));
                r.setKeyHandle(RegisterInfoColumns.readKeyHandle(c));
                r.setTimestamp(RegisterInfoColumns.readCurrentTimestamp(c));
                list.add(r);
            }
        }
        return list;
    }
}
