/*
 * Runs the Sign and Deregister commands against the authenticator records in AuthDbHelper. Both
 * Sign entry points share process. It parses the command, checks the user-verification token, and
 * opens each key handle with the caller's wrap key or the authenticator's stored one. It keeps the
 * handles whose access token matches. The TEE path is called twice: the first call fills keyIdOut
 * and returns null, and the second, with keyIdOut[0] set, signs through the key chain.
 */
package com.dalleria.oms.auth.protocol;

import android.content.Context;

import com.dalleria.oms.asm.api.dialog.ui.mfinger.tee.FingerKeyChain;
import com.dalleria.oms.auth.message.DeregisterCmd;
import com.dalleria.oms.auth.message.DeregisterResponse2;
import com.dalleria.oms.auth.message.KeyHandleRecord;
import com.dalleria.oms.auth.message.SignCommand;
import com.dalleria.oms.auth.message.SignResponse;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.dalleria.oms.auth.storage.AuthRequestRecord;
import com.dalleria.oms.auth.utility.ValueEntry;
import com.priretec.fido.uaf.auth.assertion.AuthAssertion;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import etri.fido.auth.common.AuthException;

/**
 * The authenticator's Sign command: checks the user-verification token, opens the key handles with the
 * wrap key, keeps those whose access token matches, and either lists their usernames (several) or
 * signs the assertion with the key and its next sign counter (one).
 */
public class Controller {

    public byte[] processCommandWithWrapKey(Context context, byte[] command, byte[] wrapKey) {
        try {
            return process(context, command, wrapKey, null, null);
        } catch (Exception e) {
            // Any exception, including runtime ones from parsing or crypto, becomes an
            // unknown-error status response.
            return status(RegisterProcessor.STATUS_ERR_UNKNOWN);
        }
    }

    /**
     * The TEE variant: the keys are in the key chain. When the key to use is known but the user has not
     * yet unlocked it, keyIdOut[0] is set to its ID and null is returned; the call is made again after the
     * user's authentication.
     */
    public byte[] processCommand(Context context, byte[] command, FingerKeyChain keyChain, byte[][] keyIdOut) {
        try {
            return process(context, command, null, keyChain, keyIdOut);
        } catch (Exception e) {
            return status(RegisterProcessor.STATUS_ERR_UNKNOWN);
        }
    }

    private byte[] process(Context context, byte[] command, byte[] wrapKey, FingerKeyChain keyChain, byte[][] keyIdOut)
            throws Exception {
        SignCommand cmd = SignCommand.parse(command);
        AuthDbHelper db = AuthDbHelper.getInstance(context);
        AuthRequestRecord authenticator = db.getRecord(cmd.getAuthenticatorIndex());
        // An unknown authenticator index gives an unknown-error status, not access denied.
        if (authenticator == null) return status(RegisterProcessor.STATUS_ERR_UNKNOWN);
        byte[] aaid = authenticator.getFooter();
        // The token must be the authenticator's active, unexpired one.
        if (!new UserVerificationHelper().verifyUVToken(context, cmd.getUvToken(), aaid)) {
            return status(RegisterProcessor.STATUS_ACCESS_DENIED);
        }

        RecordHolder holder = new RecordHolder(this, null);
        List<ValueEntry> values = new ArrayList<>();
        List<KeyHandleRecord> records = new ArrayList<>();
        // With no caller wrap key, as on the TEE path, the authenticator's stored key is used. It
        // has to be the key the handles were wrapped with at registration.
        byte[] key = wrapKey != null ? wrapKey : authenticator.getHeader();
        for (byte[] keyHandle : cmd.getKeyHandles()) {
            // unwrap returns null for a handle sealed under another key or altered. Its parts come
            // in wrap order: private key, access token, username, key ID.
            byte[][] parts = RegisterProcessor.unwrap(key, keyHandle);
            if (parts == null || !Arrays.equals(parts[1], cmd.getKhAccessToken())) continue;
            // ValueEntry pairs the key ID with the private key. The record pairs the username with
            // the original handle for the choice list.
            values.add(new ValueEntry(parts[3], parts[0]));
            records.add(new KeyHandleRecord(parts[2], keyHandle));
        }
        holder.setValues(values.toArray(new ValueEntry[0]));
        holder.setRecords(records.toArray(new KeyHandleRecord[0]));
        // No handle both opened and matched the access token.
        if (holder.getValues().length == 0) return status(RegisterProcessor.STATUS_ACCESS_DENIED);
        // With several matches nothing is signed. The usernames and handles go back with STATUS_OK
        // so the caller can pick one and send the command again with that handle.
        if (holder.getValues().length > 1) {
            return SignResponse.encode(RegisterProcessor.STATUS_OK, null, holder.getRecords());
        }

        ValueEntry entry = holder.getValues()[0];
        // On the first TEE call this reports which key-chain key is needed and stops. On the next
        // call a non-null keyIdOut[0] lets signing go ahead, after every check above has run
        // again.
        if (keyChain != null && keyIdOut != null && keyIdOut[0] == null) {
            keyIdOut[0] = entry.getKeyId();
            return null;
        }
        byte[] nonce = new byte[8];
        // A fresh 8-byte authenticator nonce for each assertion.
        new SecureRandom().nextBytes(nonce);
        AuthAssertion assertion = new AuthAssertion();
        assertion.setAAID(aaid);
        assertion.setAuthenticatorVersion(authenticator.getWeight());
        // Mode 2 when the command carries transaction content and 1 otherwise. The content hash is
        // SHA-256 of that content, or an empty array.
        assertion.setAuthenticationMode((byte) (cmd.getTransactionContent() != null ? 2 : 1));
        assertion.setSignatureAlgAndEncoding(authenticator.getSpan());
        assertion.setAuthnrNonce(nonce);
        assertion.setFinalChallenge(cmd.getFinalChallengeHash());
        assertion.setTrContentHash(cmd.getTransactionContent() != null
                ? MessageDigest.getInstance("SHA-256").digest(cmd.getTransactionContent()) : new byte[0]);
        assertion.setKeyId(entry.getKeyId());
        // The counter is incremented in the database before signing, so a later failure still uses
        // up that value.
        assertion.setSignCounter(db.incrementSignCounter(entry.getKeyId()));
        byte[] signedData = assertion.encodeBody();
        // The TEE path signs by key ID in the key chain. The other path uses the private key
        // recovered from the handle; a handle made by the TEE path holds an empty private-key
        // part.
        byte[] signature = keyChain != null ? keyChain.sign(entry.getKeyId(), signedData)
                : RegisterProcessor.sign(authenticator.getSpan(), signedData, entry.getPrivateKey());
        assertion.setSignature(signature);
        // The signed assertion goes into the assertion element, with no choice records.
        return SignResponse.encode(RegisterProcessor.STATUS_OK, assertion.encodeSignedAssertion(), null);
    }

    /** The Deregister command: deletes the key when the access token is the one it was registered with. */
    public byte[] deregister(Context context, byte[] command) {
        DeregisterResponse2 response = new DeregisterResponse2();
        try {
            DeregisterCmd cmd = DeregisterCmd.parse(command);
            AuthDbHelper db = AuthDbHelper.getInstance(context);
            AuthRequestRecord authenticator = db.getRecord(cmd.getAuthenticatorIndex());
            if (authenticator == null) {
                response.setStatus(RegisterProcessor.STATUS_ERR_UNKNOWN);
            } else if (!Arrays.equals(db.getKeyAccessToken(cmd.getKeyId()), cmd.getKhAccessToken())) {
                response.setStatus(RegisterProcessor.STATUS_ACCESS_DENIED);
            } else {
                // The key is removed under the authenticator's AAID and the key ID.
                db.deleteKey(authenticator.getFooter(), cmd.getKeyId());
                response.setStatus(RegisterProcessor.STATUS_OK);
            }
            return response.toBytes();
        } catch (AuthException e) {
            // Only AuthException is caught, so a failed parse or encode returns null instead of a
            // status response.
            return null;
        }
    }

    private static byte[] status(short status) {
        try {
            // A status-only response, or null if even that cannot be encoded.
            return SignResponse.encode(status, null, null);
        } catch (AuthException e) {
            return null;
        }
    }
}
