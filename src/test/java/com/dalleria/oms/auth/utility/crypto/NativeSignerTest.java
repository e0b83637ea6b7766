/*
 * Checks the library's RSA against the JDK using one fixed test certificate and its matching
 * private key. A signature made from a password-sealed key file must verify both with
 * RsaPadding.verifySignature and with the JDK's SHA1withRSA, and PKCS#1 type-2 encryption to the
 * certificate must decrypt with the private key. CERT and KEY are package-visible, so
 * LibraryCryptoTest reuses the same pair.
 */
package com.dalleria.oms.auth.utility.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class NativeSignerTest {
    // A 1024-bit RSA test certificate (C=KR, O=Test CA, OU=Signing, CN=Tester) and its PKCS#1 private key.
    static final byte[] CERT = Base64.getDecoder().decode("MIICYjCCAcugAwIBAgIUPrJrQza3K4uhcZRslsCM8ddYT64wDQYJKoZIhvcNAQELBQAwQjELMAkGA1UEBhMCS1IxEDAOBgNVBAoMB1Rlc3QgQ0ExEDAOBgNVBAsMB1NpZ25pbmcxDzANBgNVBAMMBlRlc3RlcjAgFw0yNjEyMTYwODA0MDFaGA8yMTI2MTEyMjA4MDQwMVowQjELMAkGA1UEBhMCS1IxEDAOBgNVBAoMB1Rlc3QgQ0ExEDAOBgNVBAsMB1NpZ25pbmcxDzANBgNVBAMMBlRlc3RlcjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA50wrJ8AJ1CpLp5FWgiz2Q66Ip4rfc4bwLnn+r68c+uZQVpcLLsgBCx87z0M8kGot6FTIRhZOWcYfzefIDHVpAi/TI4i4tiQknNkrMiUTTIFj/UeOiQt+vWGEWf57ePC1lzznhKQPvKk6ZCBA12Dcu5Rd8rOC5KxErn+Rwy2qjasCAwEAAaNTMFEwHQYDVR0OBBYEFOwY2t4nIp+hanvDEQ5iNSWMwaq3MB8GA1UdIwQYMBaAFOwY2t4nIp+hanvDEQ5iNSWMwaq3MA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADgYEAe+n2W/l6FfsGNlaJjibuNscZ1SS8k2H+D9WTnSKUxU/hiOFDjAX0dVSst07WRvJN180oQHWZfKrdUqZxUiMyg4DsjAE+fSFVtKTlQNGUpIUrWXHEXBssfAo/WM1mMJaZVUX+1Lte6HInbolz2WqnWzg6sVrLceXGnT6wFhhhgso=");
    static final byte[] KEY = Base64.getDecoder().decode("MIICXgIBAAKBgQDnTCsnwAnUKkunkVaCLPZDroinvq7vtrIfll7hlhh03kNBpbghvVCZCivGLfkZmu8uEWeLDr4Nyg/R34pHwEbRJ4MdlGh0QDHk0CzoFVBMdRS6E66EL154PVED/rx39IKZTIgDlU+6vDziUBKACFy0xK4bl0WmoAQhx2OEOlnTtnPFPVWOFqTIQSPRctkognU3tE6kVtWYuI/CQiDa1rJL2ZAmivOEpy2PlEIpL3HrjO5dl40rmcgXV5utExbtVBDmaeNaAvFiszqcw1klOG9keKHcnjiowqJQlI4oSQiBp2PwAWr6Y5GjMbrRvH6vEQjE/3OLaIFy7ivZlluxIlNKgwssY2RDnWIdAxFG/UZOGV4VyCC0Z/4uuXdvvi7eTKacYxMuZAUe+wpUfdZVJH7aZntPVOi1jxLH9XHLnjtEN4yJLt6P9Bq6J2A16WIMOJreExLhQjscHoRPt9z2h7yFPbUFc2AqBgRGAoa2V1kYWlZKTmhCCcRuHiM+3x7GfvXH1mv+P3QwSE7Cke22VzgALEruj1jTT5y3DGSizvOXYILZdpgEaaiUq0Qyvy67X416jry2X09rYZ2oZP2x+bW8Bj9tq9j5dBESePArI35KSPwNKGSsbMiSy6qikbuSjmkZ3r01ChkUG3qPAx1cXBWnWQGsYq198wBTNGsDti+sKq3jhERok6pH+IFLqkXVTmiCiqHzVoZOy5H04Ozk9XN6uoYzT0UWIhq7f/zPqOg/gSN2CEfAq/Qw+svGxFNyjPtQ1uf801HnqHOAAHvd1cGhXLdRvhg0IM==");

    /**
     * The rule gives each test a new folder and deletes it afterwards, so the key file written
     * below does not outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // The signer opens the password-sealed key file, signs through the native signer (stand-in) and
    // the signature checks against the certificate, in the library and in the JDK; another message fails.
    @Test
    public void signsWithTheSealedKeyAndVerifiesWithTheCertificate() throws Exception {
        File keyFile = folder.newFile("signPri.key");
        // The key is sealed with the password pin-2468, and the sign call must pass the same
        // password to open the file.
        CryptoUtils.writeFile(keyFile.getPath(), new CipherTlvCodec().encryptMessage(KEY, "pin-2468".getBytes(), new byte[20]), false);
        byte[] message = "transfer 1000".getBytes();

        byte[] signature = NativeSigner.sign(message, keyFile.getPath(), "pin-2468".getBytes(), 128, false);

        // verifySignature returns 0 when the signature matches the digest; as the last check
        // shows, a mismatch throws instead of returning another value.
        assertEquals(0, RsaPadding.verifySignature(MessageDigest.getInstance("SHA-1").digest(message), signature, CERT));
        Signature jdk = Signature.getInstance("SHA1withRSA");
        jdk.initVerify(java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(CERT)).getPublicKey());
        jdk.update(message);
        assertTrue(jdk.verify(signature));
        // A digest of a different message must make verifySignature throw; fail() is reached only
        // if it returns.
        try {
            RsaPadding.verifySignature(MessageDigest.getInstance("SHA-1").digest("transfer 9000".getBytes()), signature, CERT);
            fail();
        } catch (Exception expected) {
        }
    }

    // The library's own RSA (the secure channel's key transport): PKCS#1 type-2 encryption with the
    // certificate's key, decrypted with the private key by its CRT parameters.
    @Test
    public void encryptsToTheCertificateAndDecryptsWithThePrivateKey() throws Exception {
        // 48 bytes fits one block: for a 1024-bit key a block is 128 bytes, and type-2 padding
        // needs at least 11 of them, leaving at most 117 for data.
        byte[] secret = "48-byte pre-master secret for the channel keys..".getBytes();
        RsaPadding rsa = new RsaPadding();

        // The public key comes from the certificate through CertificateInfo's wrapper, not from a
        // JDK key object.
        byte[] sealed = rsa.publicEncrypt(new CertificateInfo(CERT).getCertificateWrapper(), secret);

        // RSA output is always the modulus length, 1024 / 8 = 128 bytes, whatever the length of
        // the secret.
        assertEquals(128, sealed.length);
        assertArrayEquals(secret, rsa.privateDecrypt(new RsaPrivateKey(KEY), sealed));
    }
}
