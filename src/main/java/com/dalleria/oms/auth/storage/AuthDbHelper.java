/*
 * Keeps the authenticator's persistent state in one SQLite file, auth.db, reached through a single
 * process-wide instance. Authenticators are created by insertAuthenticator and can be found by
 * index only after addAuthenticator has run. Registered keys, certificates and user-verification
 * rows are tied to an authenticator by its AAID, and removeAuthenticator clears them along with
 * it. Every lookup compares the uppercase hex text of a BLOB column with hex() of the argument. No
 * table has a key or unique constraint, so repeated inserts add rows, and single-row reads take
 * the first row the cursor returns. Counters are advanced by a read followed by an update, with no
 * transaction unless the caller opens one.
 */
package com.dalleria.oms.auth.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The authenticator's database: the authenticators with their wrap and attestation keys
 * (authenticatortbl), attestation certificates (certtble), registered keys with their access token and
 * sign counter (keyinfotbl), the user-verification state per authenticator (configtble) and the
 * first-run install mark.
 */
public class AuthDbHelper extends TransactionDbHelper {
    private static final String TABLE_INSTALL = "installtbl";
    private static AuthDbHelper instance;

    private AuthDbHelper(Context context) {
        super(context, "auth.db");
    }

    /**
     * Synchronized, so concurrent first calls build only one helper. The static field keeps the
     * application context rather than the caller's, so an Activity passed here is not held.
     */
    public static synchronized AuthDbHelper getInstance(Context context) {
        if (instance == null) instance = new AuthDbHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when auth.db does not exist yet, and the version stays 1 with an empty
        // onUpgrade, so editing these statements does not change a database already on a device.
        // The index and max-key-handles columns hold single-byte BLOBs.
        db.execSQL("CREATE TABLE " + AuthenticatorColumns.TABLE_AUTHENTICATOR + " (" + AuthenticatorColumns.COL_AAID + " BLOB, "
                + AuthenticatorColumns.COL_AUTHENTICATOR_INDEX + " BLOB, " + AuthenticatorColumns.COL_AUTHENTICATOR_VERSION + " INTEGER, "
                + AuthenticatorColumns.COL_AUTHENTICATION_ALG + " INTEGER, " + AuthenticatorColumns.COL_PUBLIC_KEY_ALG + " INTEGER, "
                + AuthenticatorColumns.COL_KEY_PROTECTION + " INTEGER, " + AuthenticatorColumns.COL_MATCHER_PROTECTION + " INTEGER, "
                + AuthenticatorColumns.COL_TC_DISPLAY + " INTEGER, " + AuthenticatorColumns.COL_CONTENT_TYPE + " BLOB, "
                + AuthenticatorColumns.COL_USER_VERIFICATION + " INTEGER, " + AuthenticatorColumns.COL_AUTHENTICATOR_TYPE + " INTEGER, "
                + AuthenticatorColumns.COL_MAX_KEY_HANDLES + " BLOB, " + AuthenticatorColumns.COL_ATTEST_FULL + " INTEGER, "
                + AuthenticatorColumns.COL_ATTEST_SURROGATE + " INTEGER, " + AuthenticatorColumns.COL_ATTEST_PRIV_KEY + " BLOB, "
                + AuthenticatorColumns.COL_WRAP_KEY + " BLOB, " + AuthenticatorColumns.COL_REG_COUNTER + " INTEGER)");
        // Holds the certificates for each AAID, ordered by seq. insertAuthenticator writes one at
        // seq 0, and toRecord reads the lowest.
        db.execSQL("CREATE TABLE " + CertColumns.TABLE_CERT + " (" + CertColumns.COL_AAID + " BLOB, " + CertColumns.COL_SEQ + " INTEGER, "
                + CertColumns.COL_CERT + " BLOB)");
        db.execSQL("CREATE TABLE " + KeyInfoColumns.keyInfoTableColumn + " (" + KeyInfoColumns.aaidColumn + " BLOB, "
                + KeyInfoColumns.keyIdColumn + " BLOB, " + KeyInfoColumns.accessTokenColumn + " BLOB, "
                + KeyInfoColumns.signCounterColumn + " INTEGER)");
        db.execSQL("CREATE TABLE " + TokenColumns.configTableColumn + " (" + TokenColumns.aaidColumn + " BLOB, "
                + TokenColumns.passcodeColumn + " BLOB, " + TokenColumns.userVerifyColumn + " INTEGER, "
                + TokenColumns.tokenValueColumn + " BLOB, " + TokenColumns.tokenCreationTimeColumn + " INTEGER, "
                + TokenColumns.tokenLifetimeColumn + " INTEGER)");
        // installtime holds System.currentTimeMillis() from each install() call.
        db.execSQL("CREATE TABLE " + TABLE_INSTALL + " (installtime INTEGER)");
    }

    /** Marks the first run done. */
    public void install() {
        ContentValues v = new ContentValues();
        v.put("installtime", System.currentTimeMillis());
        // Each call appends another row, and getInstallInfo reports the first row returned.
        getWritableDatabase().insert(TABLE_INSTALL, null, v);
    }

    /** When the first run was done, or null before it. */
    public Long getInstallInfo() {
        try (Cursor c = getReadableDatabase().query(TABLE_INSTALL, null, null, null, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : null;
        }
    }

    /** Stores an authenticator's keys and metadata (its index is given by addAuthenticator). */
    public boolean insertAuthenticator(ContentValues values, byte[] cert) {
        SQLiteDatabase db = getWritableDatabase();
        // A negative rowid from insert means failure, and the certificate is then not written.
        if (db.insert(AuthenticatorColumns.TABLE_AUTHENTICATOR, null, values) < 0) return false;
        if (cert == null) return true;
        ContentValues v = new ContentValues();
        // The certificate row uses the same AAID bytes just inserted, so toRecord and
        // removeAuthenticator find it with the same hex match.
        v.put(CertColumns.COL_AAID, values.getAsByteArray(AuthenticatorColumns.COL_AAID));
        v.put(CertColumns.COL_SEQ, 0);
        v.put(CertColumns.COL_CERT, cert);
        // The two inserts run outside a transaction. Callers that need both or neither can wrap
        // the call in beginTransaction and endTransaction.
        return db.insert(CertColumns.TABLE_CERT, null, v) >= 0;
    }

    public boolean addAuthenticator(byte[] aaid, byte index) {
        ContentValues v = new ContentValues();
        // Stored as a one-byte BLOB, the form that getRecord(byte) reads back.
        v.put(AuthenticatorColumns.COL_AUTHENTICATOR_INDEX, new byte[]{index});
        // True when at least one row with this AAID was updated; an unknown AAID gives false.
        return getWritableDatabase().update(AuthenticatorColumns.TABLE_AUTHENTICATOR, v,
                "hex(" + AuthenticatorColumns.COL_AAID + ") = ?", new String[]{hex(aaid)}) > 0;
    }

    /**
     * Deletes the AAID's certificates, registered keys and user-verification rows, then the
     * authenticator row. It returns true whatever the deletes removed, so an unknown AAID also
     * gives true.
     */
    public boolean removeAuthenticator(byte[] aaid) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {hex(aaid)};
        db.delete(CertColumns.TABLE_CERT, "hex(" + CertColumns.COL_AAID + ") = ?", args);
        db.delete(KeyInfoColumns.keyInfoTableColumn, "hex(" + KeyInfoColumns.aaidColumn + ") = ?", args);
        db.delete(TokenColumns.configTableColumn, "hex(" + TokenColumns.aaidColumn + ") = ?", args);
        db.delete(AuthenticatorColumns.TABLE_AUTHENTICATOR, "hex(" + AuthenticatorColumns.COL_AAID + ") = ?", args);
        return true;
    }

    /** The authenticator with this AAID: header = wrap key, payload = attestation private key, body = certificate. */
    public AuthRequestRecord getRecord(byte[] aaid) {
        try (Cursor c = getReadableDatabase().query(AuthenticatorColumns.TABLE_AUTHENTICATOR, null,
                "hex(" + AuthenticatorColumns.COL_AAID + ") = ?", new String[]{hex(aaid)}, null, null, null)) {
            return c.moveToFirst() ? toRecord(c) : null;
        }
    }

    /** The authenticator at this index. */
    public AuthRequestRecord getRecord(byte index) {
        // No index filter is applied in SQL: every authenticator row is scanned in cursor order,
        // and the first whose index equals the argument is returned.
        try (Cursor c = getReadableDatabase().query(AuthenticatorColumns.TABLE_AUTHENTICATOR, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Rows not yet given an index by addAuthenticator have a NULL index and are
                // skipped before the index is read.
                if (!c.isNull(c.getColumnIndex(AuthenticatorColumns.COL_AUTHENTICATOR_INDEX))
                        && AuthenticatorColumns.getAuthenticatorIndex(c) == index) return toRecord(c);
            }
            return null;
        }
    }

    /**
     * The cursor must already sit on a row. The footer gets the AAID, weight the version, span the
     * authentication algorithm, stride the public-key algorithm, total the user verification and
     * count the registration counter.
     */
    private AuthRequestRecord toRecord(Cursor c) {
        AuthRequestRecord r = new AuthRequestRecord();
        r.setFooter(AuthenticatorColumns.getAaid(c));
        r.setHeader(AuthenticatorColumns.getWrapKey(c));
        r.setPayload(AuthenticatorColumns.getAttestPrivKey(c));
        r.setWeight(AuthenticatorColumns.getAuthenticatorVersion(c));
        r.setSpan(AuthenticatorColumns.getAuthenticationAlg(c));
        r.setStride(AuthenticatorColumns.getPublicKeyAlg(c));
        r.setTotal(AuthenticatorColumns.getUserVerification(c));
        r.setCount(AuthenticatorColumns.getRegCounter(c));
        // Ordered by seq, so the lowest-numbered certificate becomes the body; when there is none,
        // the body is left unset.
        try (Cursor cert = getReadableDatabase().query(CertColumns.TABLE_CERT, null, "hex(" + CertColumns.COL_AAID + ") = ?",
                new String[]{hex(r.getFooter())}, null, null, CertColumns.COL_SEQ)) {
            if (cert.moveToFirst()) r.setBody(CertColumns.getCert(cert));
        }
        return r;
    }

    /** Counts a registration; returns the new registration counter. */
    public int incrementRegCounter(byte[] aaid) {
        // The AAID must belong to a stored authenticator, because the record read here is used
        // directly. For example, a stored counter of 4 writes and returns 5.
        AuthRequestRecord r = getRecord(aaid);
        ContentValues v = new ContentValues();
        v.put(AuthenticatorColumns.COL_REG_COUNTER, r.getCount() + 1);
        getWritableDatabase().update(AuthenticatorColumns.TABLE_AUTHENTICATOR, v, "hex(" + AuthenticatorColumns.COL_AAID + ") = ?",
                new String[]{hex(aaid)});
        return r.getCount() + 1;
    }

    public boolean insertKey(byte[] aaid, byte[] keyId, byte[] khAccessToken) {
        ContentValues v = new ContentValues();
        v.put(KeyInfoColumns.aaidColumn, aaid);
        v.put(KeyInfoColumns.keyIdColumn, keyId);
        v.put(KeyInfoColumns.accessTokenColumn, khAccessToken);
        // A new key starts at 0, so its first incrementSignCounter returns 1.
        v.put(KeyInfoColumns.signCounterColumn, 0);
        // Inserting the same key ID twice leaves two rows, and lookups by key ID take the first.
        return getWritableDatabase().insert(KeyInfoColumns.keyInfoTableColumn, null, v) >= 0;
    }

    /** The key's access token, or null when the key is not registered. */
    public byte[] getKeyAccessToken(byte[] keyId) {
        // Matches on key ID alone, whatever the AAID.
        try (Cursor c = getReadableDatabase().query(KeyInfoColumns.keyInfoTableColumn, null, "hex(" + KeyInfoColumns.keyIdColumn + ") = ?",
                new String[]{hex(keyId)}, null, null, null)) {
            return c.moveToFirst() ? KeyInfoColumns.getAccessToken(c) : null;
        }
    }

    /** Counts a signature with the key; returns the new sign counter. */
    public int incrementSignCounter(byte[] keyId) {
        SQLiteDatabase db = getWritableDatabase();
        int counter;
        try (Cursor c = db.query(KeyInfoColumns.keyInfoTableColumn, null, "hex(" + KeyInfoColumns.keyIdColumn + ") = ?",
                new String[]{hex(keyId)}, null, null, null)) {
            // A stored counter of 7 gives 8. A key ID with no row gives 1; the update below then
            // changes nothing, but 1 is still returned.
            counter = c.moveToFirst() ? KeyInfoColumns.getSignCounter(c) + 1 : 1;
        }
        ContentValues v = new ContentValues();
        v.put(KeyInfoColumns.signCounterColumn, counter);
        // Updates every row with this key ID, so duplicate key rows all get the same counter.
        db.update(KeyInfoColumns.keyInfoTableColumn, v, "hex(" + KeyInfoColumns.keyIdColumn + ") = ?", new String[]{hex(keyId)});
        return counter;
    }

    public boolean deleteKey(byte[] aaid, byte[] keyId) {
        // Both the AAID and the key ID must match; returns true when at least one row was deleted.
        return getWritableDatabase().delete(KeyInfoColumns.keyInfoTableColumn, "hex(" + KeyInfoColumns.aaidColumn + ") = ? AND hex("
                + KeyInfoColumns.keyIdColumn + ") = ?", new String[]{hex(aaid), hex(keyId)}) > 0;
    }

    /** The user-verification row of an authenticator: passcode hash, token and its creation time and lifetime. */
    public Cursor getUserVerification(byte[] aaid) {
        // The cursor is returned unpositioned; the caller moves it and must close it.
        return getReadableDatabase().query(TokenColumns.configTableColumn, null, "hex(" + TokenColumns.aaidColumn + ") = ?",
                new String[]{hex(aaid)}, null, null, null);
    }

    public boolean putUserVerification(byte[] aaid, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // Writes the AAID into the caller's ContentValues, changing that object, so the insert
        // below also carries the AAID.
        values.put(TokenColumns.aaidColumn, aaid);
        // An existing row has only the columns present in values overwritten; other columns keep
        // their contents.
        if (db.update(TokenColumns.configTableColumn, values, "hex(" + TokenColumns.aaidColumn + ") = ?", new String[]{hex(aaid)}) > 0) {
            return true;
        }
        // When no row matched, a new one is inserted, and columns absent from values are NULL
        // there.
        return db.insert(TokenColumns.configTableColumn, null, values) >= 0;
    }

    /**
     * Gives two uppercase digits per byte, printed unsigned, which is the form SQLite's hex()
     * gives a BLOB. For example, {0x0A, (byte) 0xFF} becomes "0AFF".
     */
    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }
}
