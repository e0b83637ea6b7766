/*
 * Runs the Register command. It parses the command and checks the authenticator record and the
 * user-verification token. It then creates a key pair, either in the TEE key chain or in software,
 * and builds a RegAssertion signed with the authenticator's attestation key. The private key
 * (empty for key-chain keys), access token, username and key ID are sealed into the key handle
 * with AES-GCM. The key ID and access token are stored for Deregister. Controller's Sign path
 * reuses the status codes and the wrap, unwrap, sign and publicKey helpers.
 */
package com.dalleria.oms.auth.protocol;

import android.content.Context;

import com.dalleria.oms.asm.api.dialog.ui.mfinger.tee.FingerKeyChain;
import com.dalleria.oms.auth.message.RegisterCmd;
import com.dalleria.oms.auth.message.RegisterCmdResponse;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.dalleria.oms.auth.storage.AuthRequestRecord;
import com.priretec.fido.uaf.auth.assertion.RegAssertion;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.crypto.ECCryptoUtil;
import etri.fido.auth.crypto.RSACryptoUtil;

/**
 * The authenticator's Register command: checks the user-verification token, makes the new key pair,
 * builds and attests the registration assertion, stores the key and returns the assertion with the
 * key handle (the private key, access token, username and key ID wrapped with the authenticator's
 * wrap key).
 */
public class RegisterProcessor {
    /**
     * Status codes, also used in Controller's responses.
     */
    static final short STATUS_OK = 0;
    static final short STATUS_ERR_UNKNOWN = 1;
    static final short STATUS_ACCESS_DENIED = 2;

    public byte[] register(Context context, byte[] command, byte[] wrapKey, byte[] keyId) {
        try {
            // The caller supplies the key ID here. Only AuthException is turned into an
            // unknown-error status.
            return register(context, command, wrapKey, keyId, null);
        } catch (AuthException e) {
            return status(STATUS_ERR_UNKNOWN);
        }
    }

    public byte[] registerWithKeyChain(Context context, byte[] command, FingerKeyChain keyChain) throws AuthException {
        // A random 32-byte key ID names the new key-chain key. Unlike register, this path lets
        // AuthException reach the caller.
        byte[] keyId = new byte[32];
        new SecureRandom().nextBytes(keyId);
        return register(context, command, null, keyId, keyChain);
    }

    private byte[] register(Context context, byte[] command, byte[] wrapKey, byte[] keyId, FingerKeyChain keyChain)
            throws AuthException {
        RegisterCmd cmd = RegisterCmd.parse(command);
        AuthDbHelper db = AuthDbHelper.getInstance(context);
        AuthRequestRecord authenticator = db.getRecord(cmd.getAuthenticatorIndex());
        if (authenticator == null) return status(STATUS_ERR_UNKNOWN);
        byte[] aaid = authenticator.getFooter();
        if (!new UserVerificationHelper().verifyUVToken(context, cmd.getUvToken(), aaid)) return status(STATUS_ACCESS_DENIED);

        byte[] publicKey;
        byte[] privateKey = null;
        // The signature algorithm chooses between RSA and EC key generation, and later sets how
        // the attestation signature is encoded.
        short signatureAlg = authenticator.getSpan();
        if (keyChain != null) {
            // The key chain keeps the private key, so privateKey stays null and the handle later
            // carries an empty private-key part.
            publicKey = publicKey(authenticator.getStride(), keyChain.createKey(keyId));
        } else {
            KeyPair keyPair = isRsa(signatureAlg) ? RSACryptoUtil.generateKeyPair() : ECCryptoUtil.generateKeyPair();
            publicKey = publicKey(authenticator.getStride(), keyPair.getPublic());
            privateKey = keyPair.getPrivate().getEncoded();
        }
        try {
            RegAssertion assertion = new RegAssertion();
            assertion.setAAID(aaid);
            assertion.setAuthenticatorVersion(authenticator.getWeight());
            assertion.setAuthenticationMode((byte) 1);
            assertion.setSignatureAlgAndEncoding(authenticator.getSpan());
            assertion.setPublicKeyAlgAndEncoding(authenticator.getStride());
            assertion.setFinalChallenge(cmd.getFinalChallengeHash());
            assertion.setKeyId(keyId);
            // A new key's sign counter starts at 0. The per-AAID registration counter is
            // incremented in the database before the key is stored, so a failed insert still
            // consumes a value.
            assertion.setSignCounter(0);
            assertion.setRegCounter(db.incrementRegCounter(aaid));
            assertion.setPublicKey(publicKey);
            // When an attestation certificate is stored, the assertion is marked basic-full and
            // carries that one certificate.
            if (authenticator.getBody() != null) {
                assertion.setAttestationBasicFull(true);
                assertion.setCertificates(new byte[][]{authenticator.getBody()});
            }
            // The auth data is signed with the authenticator's stored attestation private key,
            // with the same algorithm handling as user keys.
            assertion.setSignature(sign(signatureAlg, assertion.encodeAuthData(), authenticator.getPayload()));

            // This is the same wrap-key choice as the Sign path, so Sign can open the handle.
            byte[] keyHandle = wrap(wrapKey != null ? wrapKey : authenticator.getHeader(),
                    privateKey, cmd.getKhAccessToken(), cmd.getUsername(), keyId);
            // The access token stored under the key ID is what Deregister later compares against.
            if (!db.insertKey(aaid, keyId, cmd.getKhAccessToken())) return status(STATUS_ERR_UNKNOWN);

            RegisterCmdResponse response = new RegisterCmdResponse();
            response.setStatus(STATUS_OK);
            response.setAssertion(assertion);
            response.setKeyHandle(keyHandle);
            return response.encode();
        } catch (AuthException e) {
            // AuthException passes through unchanged. Any other exception, such as a cipher
            // failure in wrap, is wrapped in an AuthException.
            throw e;
        } catch (Exception e) {
            throw new AuthException(e.getMessage());
        }
    }

    /** UAF RSASSA-PSS and PKCS#1 v1.5 (SHA-256, raw and DER) signature algorithms; the others are ECDSA. */
    static boolean isRsa(short signatureAlg) {
        // Any other value, including unknown ones, is treated as EC.
        return signatureAlg == 3 || signatureAlg == 4 || signatureAlg == 8 || signatureAlg == 9;
    }

    /** The public key as its UAF encoding says: X9.62 / RSA raw (0x100, 0x102) or DER (0x101, 0x103). */
    static byte[] publicKey(short publicKeyAlg, PublicKey key) throws AuthException {
        // The DER encodings use the key's own encoding. 0x102 gives the raw RSA form, and every
        // other value, 0x100 included, gives the raw EC form.
        if (publicKeyAlg == 0x101 || publicKeyAlg == 0x103) return key.getEncoded();
        return publicKeyAlg == 0x102 ? RSACryptoUtil.getRawPublicKey(key.getEncoded()) : ECCryptoUtil.getRawPublicKey(key.getEncoded());
    }

    /** Signs with the PKCS#8 private key; ECDSA raw algorithms (1, 5) take r|s, the DER ones the DER signature. */
    static byte[] sign(short signatureAlg, byte[] data, byte[] privateKey) throws AuthException {
        if (isRsa(signatureAlg)) return RSACryptoUtil.sign(data, RSACryptoUtil.getPrivateKey(privateKey));
        byte[] signature = ECCryptoUtil.sign(data, ECCryptoUtil.getPrivateKey(privateKey));
        // The signature from ECCryptoUtil is kept as it is for 2 and 6, and converted with
        // getRawSignature for any other EC value.
        return signatureAlg == 2 || signatureAlg == 6 ? signature : ECCryptoUtil.getRawSignature(signature);
    }

    /**
     * A status-only response with no assertion or key handle.
     */
    static byte[] status(short status) {
        RegisterCmdResponse response = new RegisterCmdResponse();
        response.setStatus(status);
        return response.encode();
    }

    /** The key handle: AES-GCM over (private key, access token, username, key ID) with the wrap key. */
    static byte[] wrap(byte[] wrapKey, byte[] privateKey, byte[] khAccessToken, byte[] username, byte[] keyId) throws Exception {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(plain);
        // Each part is written as a 2-byte big-endian length followed by its bytes, and a null
        // private key becomes length 0. For example, parts of 138, 32, 5 and 32 bytes make 215
        // plaintext bytes.
        for (byte[] part : new byte[][]{privateKey == null ? new byte[0] : privateKey, khAccessToken, username, keyId}) {
            out.writeShort(part.length);
            out.write(part);
        }
        // A fresh random 12-byte IV for each handle, stored at the front because unwrap needs it.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The wrap key must be a valid AES key length (16, 24 or 32 bytes), or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(wrapKey, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain.toByteArray());
        // The handle is the IV followed by the ciphertext and its 16-byte tag: 12 + 215 + 16 = 243
        // bytes for the example above.
        byte[] handle = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, handle, iv.length, sealed.length);
        return handle;
    }

    /** The parts of a key handle (private key, access token, username, key ID), or null when it is not this wrap key's. */
    static byte[][] unwrap(byte[] wrapKey, byte[] keyHandle) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV, and the rest is ciphertext and tag.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(wrapKey, "AES"), new GCMParameterSpec(128, keyHandle, 0, 12));
            // doFinal throws when the tag does not verify, as happens with a different wrap key or
            // a changed handle.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(cipher.doFinal(keyHandle, 12, keyHandle.length - 12)));
            byte[][] parts = new byte[4][];
            for (int i = 0; i < 4; i++) {
                // The parts are read back in wrap order, each using its 2-byte length prefix.
                parts[i] = new byte[in.readShort()];
                in.readFully(parts[i]);
            }
            return parts;
        } catch (Exception e) {
            // Every failure, including handles shorter than the IV, gives null, and Controller
            // skips such a handle.
            return null;
        }
    }
}
