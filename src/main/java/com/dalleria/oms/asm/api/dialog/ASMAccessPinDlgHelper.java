/*
 * Verifies a PIN through ASMPinActivity, which sends its outcome back through a ResultReceiver.
 * Setup stores a new salted PBKDF2 hash in the authenticator's user-verification row, and every
 * other stage opens the screen to check a PIN. Each outcome is passed on to the stage handler as a
 * token or a flag. Enrollment means that a PIN hash is stored.
 */
package com.dalleria.oms.asm.api.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.dalleria.oms.asm.api.dialog.ui.pin.ASMPinActivity;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.dalleria.oms.auth.storage.TokenColumns;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * PIN verification: the PIN screen (ASMPinActivity) sets a new PIN (setup) or checks the one entered
 * against the authenticator's stored PIN hash.
 */
public class ASMAccessPinDlgHelper extends ASMAccessDlgHelper {
    /**
     * The salt is also the prefix of each stored value, so checkPin relies on this length to split
     * the salt off again.
     */
    private static final int SALT_LENGTH = 16;

    public ASMAccessPinDlgHelper(ASMProcessorActivity activity, ASMDbHelper asmDbHelper, AuthDbHelper authDbHelper, Handler handler) {
        super(activity, asmDbHelper, authDbHelper, handler);
    }

    @Override
    public boolean isEnrollment(Context context, Bundle addInfo) {
        // The AAID arrives as a string in addInfo under "aaid" and is looked up as its UTF-8
        // bytes; a null addInfo or a missing key means not enrolled.
        String aaid = addInfo == null ? null : addInfo.getString("aaid");
        return aaid != null && getPinHash(context, aaid.getBytes(StandardCharsets.UTF_8)) != null;
    }

    @Override
    public void resetEnrollment(Context context, String aaid, boolean notify, Bundle addInfo) {
        // Clears the stored hash and sets the verification status to none, so isEnrollment returns
        // false and the next setup asks for a new PIN.
        ContentValues v = new ContentValues();
        v.putNull(TokenColumns.passcodeColumn);
        v.put(TokenColumns.userVerifyColumn, TokenColumns.getStatusNone());
        AuthDbHelper.getInstance(context).putUserVerification(aaid.getBytes(StandardCharsets.UTF_8), v);
    }

    /** The PIN screen: setting a new PIN for the setup stage, checking the one entered for the others. */
    @Override
    protected void verify(final Activity activity, final byte[] aaid, final int stage) {
        // Only the setup stage (3) sets a new PIN; stages 5 and 4 check the PIN entered.
        int mode = stage == STAGE_REG_SETUP_RESULT ? ASMPinActivity.MODE_SETUP : ASMPinActivity.MODE_VERIFY;
        final Context context = activity.getApplicationContext();
        // The receiver's handler runs on the main looper, so database writes and stage messages
        // happen on the UI thread.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle result) {
                // A new random salt is drawn for each PIN set, so the same PIN stored twice gives
                // different hashes.
                if (resultCode == ASMPinActivity.RESULT_PIN_SET) {
                    ContentValues v = new ContentValues();
                    byte[] salt = new byte[SALT_LENGTH];
                    new SecureRandom().nextBytes(salt);
                    v.put(TokenColumns.passcodeColumn, hash(salt, result.getString(ASMPinActivity.EXTRA_PIN)));
                    AuthDbHelper.getInstance(context).putUserVerification(aaid, v);
                    // The token is issued only after the new hash is written.
                    sendVerified(context, aaid, stage);
                } else if (resultCode == ASMPinActivity.RESULT_VERIFIED) {
                    sendVerified(context, aaid, stage);
                } else if (resultCode == ASMPinActivity.RESULT_VERIFY_FAILED) {
                    sendFlag(stage, "verifyfail");
                } else {
                    // Any result code other than the three handled above is reported as
                    // usercancel.
                    sendFlag(stage, "usercancel");
                }
            }
        };
        Intent intent = new Intent(activity, ASMPinActivity.class);
        intent.putExtra(ASMPinActivity.EXTRA_MODE, mode);
        intent.putExtra(ASMPinActivity.EXTRA_AAID, aaid);
        // ResultReceiver is Parcelable, so it can travel as an intent extra to the PIN screen.
        intent.putExtra(ASMPinActivity.EXTRA_RECEIVER, receiver);
        activity.startActivity(intent);
    }

    /** The stored PIN hash of the authenticator, or null when no PIN is set. */
    static byte[] getPinHash(Context context, byte[] aaid) {
        // try-with-resources closes the cursor; only the first row is read, and no row means no
        // PIN.
        try (Cursor c = AuthDbHelper.getInstance(context).getUserVerification(aaid)) {
            return c.moveToFirst() ? TokenColumns.getPasscode(c) : null;
        }
    }

    /** Whether the PIN is the one set for the authenticator. */
    public static boolean checkPin(Context context, byte[] aaid, String pin) {
        byte[] stored = getPinHash(context, aaid);
        // The first 16 stored bytes are the salt, which is hashed again with the PIN entered.
        // MessageDigest.isEqual compares in time that does not depend on where the bytes differ,
        // and it returns false when either side is null.
        return stored != null && MessageDigest.isEqual(stored, hash(Arrays.copyOf(stored, SALT_LENGTH), pin));
    }

    /** The salt and the PIN's PBKDF2 key after it: slow to derive, so a stored hash is slow to search. */
    private static byte[] hash(byte[] salt, String pin) {
        try {
            // 100,000 iterations give a 256-bit key, which is 32 bytes, so the stored value is 16
            // + 32 = 48 bytes.
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(pin.toCharArray(), salt, 100000, 256)).getEncoded();
            byte[] salted = Arrays.copyOf(salt, SALT_LENGTH + key.length);
            System.arraycopy(key, 0, salted, SALT_LENGTH, key.length);
            return salted;
        } catch (Exception e) {
            // On a failure, null is returned, and a later checkPin against it is false.
            return null;
        }
    }
}
