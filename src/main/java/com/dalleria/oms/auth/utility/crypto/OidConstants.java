package com.dalleria.oms.auth.utility.crypto;

/** DER pieces of the private-key envelope (PKCS#8 PrivateKeyInfo) that CipherEnvelope2 writes and reads. */
public final class OidConstants {
    private OidConstants() {
    }

    /** AlgorithmIdentifier rsaEncryption (1.2.840.113549.1.1.1) with NULL parameters. */
    public static final byte[] oid = {0x30, 0x0D, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x01, 0x05, 0x00};

    /**
     * The [0] attributes holding the 20-byte random-number attribute (1.2.410.200004.10.1.1.3) as a
     * BIT STRING; the 20 bytes follow, and parse() reads them back as the envelope's last 20 bytes.
     */
    public static final byte[] digestPrefix = {(byte) 0xA0, 0x27, 0x30, 0x25, 0x06, 0x0A, 0x2A, (byte) 0x83, 0x1A, (byte) 0x8C,
            (byte) 0x9A, 0x44, 0x0A, 0x01, 0x01, 0x03, 0x31, 0x17, 0x03, 0x15, 0x00};
}
