/*
 * Turns a metadata statement and its attestation material into one authenticator row for
 * AuthDbHelper, and removes an authenticator, with all rows stored under its AAID, by that AAID.
 */
package com.dalleria.oms.auth.utility;

import android.content.ContentValues;
import android.content.Context;

import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.dalleria.oms.auth.storage.AuthenticatorColumns;

import java.nio.charset.StandardCharsets;

import etri.fido.common.MetadataStatement;

/** Installs and removes an authenticator in the authenticator database. */
public class AuthenticatorKeyHelper {

    /**
     * Stores the authenticator of the metadata statement with its attestation private key,
     * certificate and the (random) key that wraps its key handles.
     */
    public static boolean storeKey(Context context, MetadataStatement statement, byte[] cert, byte[][] privateKey,
                                   byte[] wrapKey, short authenticatorType, byte maxKeyHandles, short userVerification) {
        ContentValues v = new ContentValues();
        // The AAID string is stored as its UTF-8 bytes, so later lookups by AAID must pass those
        // same bytes.
        v.put(AuthenticatorColumns.COL_AAID, statement.getAaid().getBytes(StandardCharsets.UTF_8));
        v.put(AuthenticatorColumns.COL_AUTHENTICATOR_VERSION, statement.getAuthenticatorVersion());
        v.put(AuthenticatorColumns.COL_AUTHENTICATION_ALG, statement.getAuthenticationAlgorithm());
        v.put(AuthenticatorColumns.COL_PUBLIC_KEY_ALG, statement.getPublicKeyAlgAndEncoding());
        v.put(AuthenticatorColumns.COL_KEY_PROTECTION, statement.getKeyProtection());
        v.put(AuthenticatorColumns.COL_MATCHER_PROTECTION, statement.getMatcherProtection());
        v.put(AuthenticatorColumns.COL_TC_DISPLAY, statement.getTcDisplay());
        // Without a content type, the column stays NULL.
        if (statement.getTcDisplayContentType() != null) {
            v.put(AuthenticatorColumns.COL_CONTENT_TYPE, statement.getTcDisplayContentType().getBytes(StandardCharsets.UTF_8));
        }
        v.put(AuthenticatorColumns.COL_USER_VERIFICATION, userVerification);
        v.put(AuthenticatorColumns.COL_AUTHENTICATOR_TYPE, authenticatorType);
        v.put(AuthenticatorColumns.COL_MAX_KEY_HANDLES, new byte[]{maxKeyHandles});
        // The full and surrogate flags are set as opposites. With a certificate, full is 1 and
        // surrogate 0. With null, full is 0, surrogate is 1, and insertAuthenticator writes no
        // certificate row.
        v.put(AuthenticatorColumns.COL_ATTEST_FULL, cert != null ? 1 : 0);
        v.put(AuthenticatorColumns.COL_ATTEST_SURROGATE, cert != null ? 0 : 1);
        // Only privateKey[0] is stored, so the array needs at least one entry.
        v.put(AuthenticatorColumns.COL_ATTEST_PRIV_KEY, privateKey[0]);
        v.put(AuthenticatorColumns.COL_WRAP_KEY, wrapKey);
        v.put(AuthenticatorColumns.COL_REG_COUNTER, 0);
        // The authenticator index is left NULL here, so getRecord(byte) cannot find this
        // authenticator until addAuthenticator sets it.
        return AuthDbHelper.getInstance(context).insertAuthenticator(v, cert);
    }

    public static boolean removeKey(Context context, byte[] aaid) {
        return AuthDbHelper.getInstance(context).removeAuthenticator(aaid);
    }
}
