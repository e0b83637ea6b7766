/*
 * Supplies the RSA variant of the biometric-bound signing keys. A single lazily created instance
 * overrides the key-algorithm and signature-algorithm hooks of FingerKeyChain and extends its key
 * spec.
 */
package com.dalleria.oms.asm.api.dialog.ui.mfinger.tee;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/** The TEE authenticator's RSA keys (PSS signatures), bound to biometrics like FingerKeyChain's. */
public class FingerKeyChainRSA extends FingerKeyChain {
    private static FingerKeyChainRSA instance;

    public static synchronized FingerKeyChainRSA getInstance() {
        if (instance == null) instance = new FingerKeyChainRSA();
        return instance;
    }

    @Override
    protected String keyAlgorithm() {
        return KeyProperties.KEY_ALGORITHM_RSA;
    }

    @Override
    protected String signatureAlgorithm() {
        return "SHA256withRSA/PSS";
    }

    @Override
    protected KeyGenParameterSpec.Builder keySpec(String alias) {
        // Keeps every setting of the base spec and adds a 2048-bit key size and PSS signature
        // padding, matching signatureAlgorithm().
        return super.keySpec(alias).setKeySize(2048).setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS);
    }
}
