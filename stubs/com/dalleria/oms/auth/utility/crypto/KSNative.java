// Stand-in for KSNative, the crypto library's native RSA signer (a JNI library that can't be had).
// It does the work with the JDK: PKCS#1 v1.5 signatures with keys given as PKCS#1 DER (the
// RSAPrivateKey the key envelope holds, the RSAPublicKey a certificate holds), and PKCS#1 v1.5
// (EME-PKCS1-v1_5) encryption. Results follow the callers: a byte count or 0 on success, a
// negative code on failure.
package com.dalleria.oms.auth.utility.crypto;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import javax.crypto.Cipher;

public class KSNative {
    private static final byte[] RSA_ALGORITHM = {0x30, 0x0D, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x01, 0x05, 0x00};
    // DigestInfo prefixes of PKCS#1 v1.5 (RFC 8017, 9.2) for SHA-1 and SHA-256
    private static final byte[] SHA1_PREFIX = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A, 0x05, 0x00, 0x04, 0x14};
    private static final byte[] SHA256_PREFIX = {0x30, 0x31, 0x30, 0x0D, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};

    /** Signs the SHA digest of the message (SHA-1 for 1024-bit keys, SHA-256 above) in its DigestInfo. */
    public static int nativePkcs1Sign(byte[] out, byte[] msg, int msgLen, byte[] key, int keyLen, int modLen) {
        return sign(out, digestInfo(digest(msg, msgLen, modLen)), key, keyLen, modLen);
    }

    /** Signs a digest the caller made (20 bytes SHA-1, 32 bytes SHA-256) in its DigestInfo. */
    public static int nativePkcs1SignWithHash(byte[] out, byte[] hash, int hashLen, byte[] key, int keyLen, int modLen) {
        return sign(out, digestInfo(Arrays.copyOf(hash, hashLen)), key, keyLen, modLen);
    }

    /** As nativePkcs1Sign, the digest padded bare (without its DigestInfo). */
    public static int nativePkcs1SignOther(byte[] out, byte[] msg, int msgLen, byte[] key, int keyLen, int modLen) {
        return sign(out, digest(msg, msgLen, modLen), key, keyLen, modLen);
    }

    /** As nativePkcs1SignWithHash, the digest padded bare (without its DigestInfo). */
    public static int nativePkcs1SignOtherWithHash(byte[] out, byte[] hash, int hashLen, byte[] key, int keyLen, int modLen) {
        return sign(out, Arrays.copyOf(hash, hashLen), key, keyLen, modLen);
    }

    /** Checks a PKCS#1 v1.5 signature over the digest (bare or in its DigestInfo; its length names the digest): 0 if it holds. */
    public static int nativePkcs1Verify(byte[] hash, int hashLen, byte[] key, int keyLen, byte[] sig, int sigLen, int hashType) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, publicKey(Arrays.copyOf(key, keyLen)));
            byte[] encoded = rsa.doFinal(sig, 0, sigLen);
            byte[] digest = Arrays.copyOf(hash, hashLen);
            return Arrays.equals(encoded, digest) || Arrays.equals(encoded, digestInfo(digest)) ? 0 : -2;
        } catch (Exception e) {
            return -1;
        }
    }

    /** EME-PKCS1-v1_5 encryption of msg with the RSAPublicKey into out (the modulus length). */
    public static int nativeEmeEncrypt(byte[] out, byte[] key, int keyLen, byte[] msg, int msgLen) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, publicKey(Arrays.copyOf(key, keyLen)));
            byte[] encrypted = rsa.doFinal(msg, 0, msgLen);
            System.arraycopy(encrypted, 0, out, 0, encrypted.length);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Checks the server's signature over data with the key of its X.509 certificate; throws if it fails. */
    public static void C(byte[] signature, byte[] data, byte[] certificate) throws Exception {
        PublicKey key = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate)).getPublicKey();
        Signature verifier = Signature.getInstance(((RSAKey) key).getModulus().bitLength() > 1024 ? "SHA256withRSA" : "SHA1withRSA");
        verifier.initVerify(key);
        verifier.update(data);
        if (!verifier.verify(signature)) {
            throw new Exception("signature check failed");
        }
    }

    private static int sign(byte[] out, byte[] data, byte[] key, int keyLen, int modLen) {
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                    der(0x30, concat(new byte[]{0x02, 0x01, 0x00}, RSA_ALGORITHM, der(0x04, Arrays.copyOf(key, keyLen))))));
            Signature signer = Signature.getInstance("NONEwithRSA");
            signer.initSign(privateKey);
            signer.update(data);
            byte[] signature = signer.sign();
            if (signature.length != modLen) {
                return -3;
            }
            System.arraycopy(signature, 0, out, 0, signature.length);
            return signature.length;
        } catch (Exception e) {
            return -1;
        }
    }

    private static PublicKey publicKey(byte[] rsaPublicKey) throws Exception {
        byte[] bits = concat(new byte[]{0}, rsaPublicKey);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der(0x30, concat(RSA_ALGORITHM, der(0x03, bits)))));
    }

    private static byte[] digest(byte[] msg, int msgLen, int modLen) {
        try {
            MessageDigest md = MessageDigest.getInstance(modLen > 128 ? "SHA-256" : "SHA-1");
            md.update(msg, 0, msgLen);
            return md.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digestInfo(byte[] digest) {
        return concat(digest.length == 32 ? SHA256_PREFIX : SHA1_PREFIX, digest);
    }

    private static byte[] der(int tag, byte[] content) {
        int n = content.length;
        byte[] head = n < 128 ? new byte[]{(byte) tag, (byte) n}
                : n < 256 ? new byte[]{(byte) tag, (byte) 0x81, (byte) n}
                : new byte[]{(byte) tag, (byte) 0x82, (byte) (n >> 8), (byte) n};
        return concat(head, content);
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] out = new byte[n];
        int pos = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, pos, p.length);
            pos += p.length;
        }
        return out;
    }
}
