package com.dalleria.oms.auth.utility.crypto;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/** PKCS#1 v1.5 signature with the private key of a decrypted key envelope. */
public class PayloadSigner {
    /** Signs data with the envelope's key; the algorithm (JCA name) defaults to SHA1withRSA, the digest the library's signed data names. */
    public byte[] sign(byte[] data, CipherEnvelope2 key, String algorithm) throws CryptoException {
        if (key == null) {
            throw new CryptoException(DebugLog.decode(""));
        }
        try {
            byte[] pkcs8 = new CipherEnvelope2().encryptBlock(key.getSignature(), null);
            Signature signer = Signature.getInstance(algorithm != null ? algorithm : "SHA1withRSA");
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8)));
            signer.update(data);
            return signer.sign();
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }
}
