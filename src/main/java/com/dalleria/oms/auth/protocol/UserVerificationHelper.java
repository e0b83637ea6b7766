package com.dalleria.oms.auth.protocol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.dalleria.oms.auth.storage.TokenColumns;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The authenticator's user-verification tokens: after the user is verified (PIN, fingerprint, silent)
 * the authenticator issues a token that the ASM hands back with the next command; it is good for its
 * lifetime.
 */
public class UserVerificationHelper {
    /** How long a token issued after a verification stays good. */
    public static final int TOKEN_LIFETIME_MS = 60 * 1000;

    /** Issues a fresh token for the authenticator after the user was verified. */
    public static byte[] issueUVToken(Context context, byte[] aaid) {
        byte[] token = new byte[32];
        new SecureRandom().nextBytes(token);
        ContentValues v = new ContentValues();
        v.put(TokenColumns.tokenValueColumn, token);
        v.put(TokenColumns.tokenCreationTimeColumn, System.currentTimeMillis());
        v.put(TokenColumns.tokenLifetimeColumn, TOKEN_LIFETIME_MS);
        v.put(TokenColumns.userVerifyColumn, TokenColumns.getStatusActive());
        return AuthDbHelper.getInstance(context).putUserVerification(aaid, v) ? token : null;
    }

    /** Whether the user must be verified again: no token is active or it expired. */
    public boolean isVerificationRequired(Context context, byte[] aaid) {
        try (Cursor c = AuthDbHelper.getInstance(context).getUserVerification(aaid)) {
            return !c.moveToFirst() || !isActive(c);
        }
    }

    /** Whether the token is the authenticator's active one. */
    public boolean verifyUVToken(Context context, byte[] uvToken, byte[] aaid) {
        if (uvToken == null) return false;
        try (Cursor c = AuthDbHelper.getInstance(context).getUserVerification(aaid)) {
            return c.moveToFirst() && isActive(c) && Arrays.equals(uvToken, TokenColumns.getTokenValue(c));
        }
    }

    private static boolean isActive(Cursor c) {
        return TokenColumns.getUserVerify(c) == TokenColumns.getStatusActive()
                && System.currentTimeMillis() - TokenColumns.getTokenCreationTime(c) <= TokenColumns.getTokenLifetime(c);
    }
}
