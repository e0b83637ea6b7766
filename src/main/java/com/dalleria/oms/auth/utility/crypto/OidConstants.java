package com.dalleria.oms.auth.utility.crypto;

/** DER pieces (whole TLVs) of the structures the library writes and reads. */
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

    /** Password-based key envelope (CipherTlvCodec); the mode numbers are the OIDs' last arcs. PBKDF2, 1.2.840.113549.1.5.12 (mode 12). */
    public static final byte[] keyDerivationOid = {0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x05, 0x0C};
    /** PBES2, 1.2.840.113549.1.5.13 (mode 13). */
    public static final byte[] nestedSchemeOid = {0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x05, 0x0D};
    /** 1.2.410.200004.1.4 (mode 4: the block cipher with an IV). */
    public static final byte[] alternateCipherOid = {0x06, 0x08, 0x2A, (byte) 0x83, 0x1A, (byte) 0x8C, (byte) 0x9A, 0x44, 0x01, 0x04};
    /** 1.2.410.200004.1.15 (mode 15: the block cipher keyed by iterated SHA-1 of password and salt). */
    public static final byte[] defaultCipherOid = {0x06, 0x08, 0x2A, (byte) 0x83, 0x1A, (byte) 0x8C, (byte) 0x9A, 0x44, 0x01, 0x0F};

    /** PKCS#7 (CryptoSession): content type data, 1.2.840.113549.1.7.1. */
    public static final byte[] keyHeader = {0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x07, 0x01};
    /** Content type signedData, 1.2.840.113549.1.7.2. */
    public static final byte[] signatureTag = {0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x07, 0x02};
    /** Content type envelopedData, 1.2.840.113549.1.7.3. */
    public static final byte[] cipherTag = {0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x07, 0x03};
    /** Digest AlgorithmIdentifier sha1 (1.3.14.3.2.26) with NULL parameters: the 11 bytes of the digest-algorithm SET. */
    public static final byte[] versionBytes = {0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A, 0x05, 0x00};
    /** Key-transport / signature AlgorithmIdentifier rsaEncryption. */
    public static final byte[] macTag = oid;
    /** Content cipher aes128-CBC (2.16.840.1.101.3.4.1.2), the cipher AesCipher runs; its IV follows. */
    public static final byte[] sessionHeader = {0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x01, 0x02};

    /** Certificate policies CertificateInfo tells apart by names hidden in the source; their values are not in the source: blank. */
    public static final byte[] FIRST_POLICY_OID = {};
    public static final byte[] SECOND_POLICY_OID = {};
    public static final byte[] THIRD_POLICY_OID = {};
    public static final byte[] FOURTH_POLICY_OID = {};
    public static final byte[] FIFTH_POLICY_OID = {};
    public static final byte[] SIXTH_POLICY_OID = {};
    public static final byte[] SEVENTH_POLICY_OID = {};
    public static final byte[] EIGHTH_POLICY_OID = {};
    public static final byte[] NINTH_POLICY_OID = {};
    public static final byte[] TENTH_POLICY_OID = {};
    public static final byte[] ELEVENTH_POLICY_OID = {};
    public static final byte[] TWELFTH_POLICY_OID = {};
    public static final byte[] THIRTEENTH_POLICY_OID = {};
    public static final byte[] FOURTEENTH_POLICY_OID = {};
    public static final byte[] FIFTEENTH_POLICY_OID = {};
}
