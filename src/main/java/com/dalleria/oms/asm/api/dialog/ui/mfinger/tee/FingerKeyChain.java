/*
 * Keeps the TEE authenticator's signing keys in the Android keystore. Each key ID maps to a
 * keystore alias through URL-safe Base64. Keys are EC P-SHA256 signing pairs that need the user's
 * authentication, and one process-wide instance remembers the key ID last created or used. Any
 * keystore failure during creation or signing surfaces as AuthException, while deletion ignores
 * failures.
 */
package com.dalleria.oms.asm.api.dialog.ui.mfinger.tee;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

import etri.fido.auth.common.AuthException;

/**
 * The TEE authenticator's keys: EC key pairs in the Android keystore that need the user's biometric
 * authentication before each use. The key last created or used is remembered (getKeyId).
 */
public class FingerKeyChain {
    private static final String KEYSTORE = "AndroidKeyStore";
    /**
     * Created lazily under the class lock; keyId is shared through this one instance.
     */
    private static FingerKeyChain instance;
    /**
     * Null until a createKey or sign call succeeds.
     */
    private byte[] keyId;

    public static synchronized FingerKeyChain getInstance() {
        if (instance == null) instance = new FingerKeyChain();
        return instance;
    }

    /**
     * The key algorithm, signature algorithm and key spec are protected so that a subclass can
     * change them together; they must match, or key generation or signing fails.
     */
    protected String keyAlgorithm() {
        return KeyProperties.KEY_ALGORITHM_EC;
    }

    protected String signatureAlgorithm() {
        return "SHA256withECDSA";
    }

    /**
     * With user authentication required, the keystore lets the key sign only after the user
     * authenticates with the system.
     */
    protected KeyGenParameterSpec.Builder keySpec(String alias) {
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setUserAuthenticationRequired(true);
    }

    /**
     * For example, key ID {0x01, 0x02, 0x03} gives the alias "AQID", and URL-safe characters
     * without padding keep the alias free of '+', '/' and '='.
     */
    private static String alias(byte[] keyId) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(keyId);
    }

    public byte[] getKeyId() {
        return keyId;
    }

    /** Makes the key pair of this key ID; returns its public key. */
    public PublicKey createKey(byte[] keyId) throws AuthException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(keyAlgorithm(), KEYSTORE);
            generator.initialize(keySpec(alias(keyId)).build());
            PublicKey publicKey = generator.generateKeyPair().getPublic();
            // keyId is updated only once generation has succeeded.
            this.keyId = keyId;
            return publicKey;
        } catch (Exception e) {
            // Any keystore or provider exception is rethrown as AuthException carrying its
            // message.
            throw new AuthException(e.getMessage());
        }
    }

    /** Signs with the key of this key ID (after the user's biometric authentication). */
    public byte[] sign(byte[] keyId, byte[] data) throws AuthException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            // The Android keystore must be loaded with a null parameter before entries can be
            // read.
            keyStore.load(null);
            // A missing alias returns null here, and initSign then throws, which surfaces as
            // AuthException.
            PrivateKey key = (PrivateKey) keyStore.getKey(alias(keyId), null);
            Signature signature = Signature.getInstance(signatureAlgorithm());
            signature.initSign(key);
            signature.update(data);
            // The key ID is remembered before signing completes, so getKeyId reports it even if
            // sign() then fails.
            this.keyId = keyId;
            return signature.sign();
        } catch (Exception e) {
            throw new AuthException(e.getMessage());
        }
    }

    public void deleteKey(byte[] keyId) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            // Deleting an alias that does not exist is not reported; all failures here are
            // ignored.
            keyStore.deleteEntry(alias(keyId));
        } catch (Exception ignored) {
        }
    }
}
