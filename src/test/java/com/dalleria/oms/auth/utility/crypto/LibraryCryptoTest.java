package com.dalleria.oms.auth.utility.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

/** The library's signature padding, password cipher, random blocks and date fields. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCryptoTest {
    private static final byte[] CERT = NativeSignerTest.CERT;

    // The private-key padding is a PKCS#1 SHA-1 signature that the JDK verifies.
    @Test
    public void privateKeySignatureVerifiesInTheJdk() throws Exception {
        byte[] message = "transfer 1000".getBytes();
        byte[] signature = new RsaPadding().privateEncrypt(new RsaPrivateKey(NativeSignerTest.KEY), message);

        Signature jdk = Signature.getInstance("SHA1withRSA");
        jdk.initVerify(CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(CERT)).getPublicKey());
        jdk.update(message);
        assertTrue(jdk.verify(signature));
    }

    @Test
    public void passwordSealedDataOpensWithTheSamePassword() throws Exception {
        byte[] data = {0x30, 3, 1, 2, 3};
        byte[] salt = {9, 8, 7, 6, 5, 4, 3, 2};
        byte[] sealed = new PasswordCipher().encryptDefault(data, "pin".getBytes(), salt.clone());
        assertArrayEquals(data, new PasswordCipher().decryptDefault(sealed, "pin".getBytes(), salt.clone()));
    }

    @Test
    public void randomBlocksDifferBetweenCallsAndBlocks() {
        assertFalse(Arrays.equals(new RandomBlockGenerator().generate(16), new RandomBlockGenerator().generate(16)));
        byte[] twoBlocks = new RandomBlockGenerator().generate(40);
        assertFalse(Arrays.equals(Arrays.copyOfRange(twoBlocks, 0, 20), Arrays.copyOfRange(twoBlocks, 20, 40)));
    }

    // Dates in Tokyo time: the certificate's start (2026-12-16 08:04 UTC), a UTC evening that is the next year there, a day count.
    @Test
    public void certificateDateAndDayCounts() throws Exception {
        assertEquals("20261216", new CertificateInfo(CERT).getDateField(1));
        // 2027-1-1: the zero padding is a hidden string, blank here
        assertEquals("202711", new CertificateInfo().parseDateString("261231200000Z", ""));
        assertEquals(61, CryptoUtils.daysBetween("260310".getBytes(), "260510".getBytes()));
    }

    @Test
    public void contextTagsGiveTheirNumber() throws Exception {
        assertEquals(0, new DerCodec().decodeContextTag(new byte[]{(byte) 0x80, 1, 0}, 0).tagClass);
        assertEquals(1, new DerCodec().decodeContextTag(new byte[]{(byte) 0xA1, 0}, 0).tagClass);
    }
}
