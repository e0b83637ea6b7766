/*
 * Checks that CipherEnvelope2 builds a PKCS#8 private-key envelope around a raw RSA key and that
 * parsing the envelope returns the same key, the algorithm OID and the random bytes given to
 * encryptBlock.
 */
package com.dalleria.oms.auth.utility.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

public class CipherEnvelope2Test {

    // The private-key envelope the signer reads its key from: written by encryptBlock, read back
    // by parse, and taken by the JDK as a PKCS#8 key that signs what its public key verifies.
    @Test
    public void keyEnvelopeRoundTripsAndSigns() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        byte[] pkcs8 = pair.getPrivate().getEncoded();
        // The inner RSA key is the tail of the JDK's PKCS#8 encoding, and rsaKeyLength gives its
        // length.
        byte[] rsaKey = Arrays.copyOfRange(pkcs8, pkcs8.length - rsaKeyLength(pkcs8), pkcs8.length);
        byte[] random = new byte[20];
        Arrays.fill(random, (byte) 7);

        byte[] envelope = new CipherEnvelope2().encryptBlock(rsaKey, random);
        CipherEnvelope2 parsed = new CipherEnvelope2(envelope);
        assertArrayEquals(rsaKey, parsed.getSignature());
        assertArrayEquals(OidConstants.oid, parsed.getPayload());
        assertArrayEquals(random, parsed.getHash());

        // The envelope bytes go to the JDK unchanged, so they must be a complete PKCS#8 structure.
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(envelope));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key);
        signer.update("message".getBytes());
        byte[] signature = signer.sign();
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update("message".getBytes());
        assertTrue(verifier.verify(signature));
    }

    private static int rsaKeyLength(byte[] pkcs8) throws Exception {
        // Offset 22 skips the outer SEQUENCE header (4 bytes when its length takes two bytes), the
        // version INTEGER (3) and the RSA AlgorithmIdentifier (15), landing on the OCTET STRING
        // that holds the key.
        TlvInfo octets = new DerCodec().decodeOctetString(pkcs8, 4 + 3 + 15);
        return octets.value.length;
    }
}
