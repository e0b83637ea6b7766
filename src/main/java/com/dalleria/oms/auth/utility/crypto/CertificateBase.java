/*
 * Decodes a DER certificate with the platform's X.509 CertificateFactory and copies the values the
 * library needs into public fields, re-encoding some with DerCodec. Construct it with the bytes,
 * or set encoded on an empty instance and call parse(). The raw public key and the first
 * certificate policy are located in their DER by adding header and content lengths.
 */
package com.dalleria.oms.auth.utility.crypto;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** An X.509 certificate (DER) read into the fields the library uses. */
public class CertificateBase {
    public byte[] encoded;
    public int version;
    public BigInteger serial;
    /** The serial number as a DER INTEGER. */
    public byte[] encodedBytes;
    /** The issuer name (DER) and its string form. */
    public byte[] publicKeyBytes;
    public String issuer;
    /**
     * Parsed from the issuer's name bytes (publicKeyBytes), not from the subject's.
     */
    public CertificateFields subjectFields;
    /** The subject name's parts. */
    public CertificateFields nameFields;
    /** Validity as UTCTime text (YYMMDDHHMMSSZ); raw is the end. */
    public byte[] notBeforeBytes;
    public byte[] notAfterBytes;
    public byte[] raw;
    /** SubjectPublicKeyInfo, and the RSAPublicKey (PKCS#1) inside it. */
    public byte[] publicKey;
    public byte[] rawCert;
    public String hashAlgorithm;
    public byte[] signatureBytes;
    public Tbs tbs;

    public static class Tbs {
        /** The TBSCertificate (DER). */
        public byte[] encoded;
        public KeyInfo keyInfo = new KeyInfo();
    }

    public static class KeyInfo {
        /** The first certificate policy's OID (content bytes); empty without the extension. */
        public byte[] keyId = {};
    }

    public CertificateBase() {
    }

    public CertificateBase(byte[] certificate) throws CryptoException {
        encoded = certificate;
        parse();
    }

    public void parse() throws CryptoException {
        try {
            DerCodec der = new DerCodec();
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(encoded));
            version = cert.getVersion();
            serial = cert.getSerialNumber();
            // serial.toByteArray() is two's complement, so a serial with its top bit set gets a
            // leading zero byte, as a DER INTEGER requires.
            encodedBytes = der.wrapTlv(DerCodec.tagInteger, serial.toByteArray());
            publicKeyBytes = cert.getIssuerX500Principal().getEncoded();
            issuer = cert.getIssuerX500Principal().getName();
            subjectFields = new CertificateFields(publicKeyBytes);
            nameFields = new CertificateFields(cert.getSubjectX500Principal().getEncoded());
            notBeforeBytes = utcTime(cert.getNotBefore());
            notAfterBytes = utcTime(cert.getNotAfter());
            // raw and notAfterBytes are the same array, so a write through one changes the other.
            raw = notAfterBytes;
            publicKey = cert.getPublicKey().getEncoded();
            TlvInfo spki = der.decodeSequence(publicKey, 0);
            TlvInfo algorithm = der.decodeSequence(publicKey, spki.headerLength);
            // The BIT STRING follows the SubjectPublicKeyInfo header and the whole
            // AlgorithmIdentifier. For an RSA key with a 30 0D AlgorithmIdentifier, its offset is
            // spki.headerLength + 2 + 13.
            rawCert = der.decodeBitString(publicKey, spki.headerLength + algorithm.headerLength + algorithm.contentLength).value;
            hashAlgorithm = cert.getSigAlgName();
            signatureBytes = cert.getSignature();
            tbs = new Tbs();
            tbs.encoded = cert.getTBSCertificate();
            // Returns null when there is no certificate-policies extension, and keyId then stays
            // empty.
            byte[] policies = cert.getExtensionValue("2.5.29.32");
            if (policies != null) {
                byte[] list = der.decodeOctetString(policies, 0).value;
                int pos = der.decodeSequence(list, 0).headerLength;
                // Skips the outer policies SEQUENCE header and the first PolicyInformation header,
                // landing on its policy OID; later policies are not read.
                pos += der.decodeSequence(list, pos).headerLength;
                tbs.keyInfo.keyId = der.decodeOid(list, pos).value;
            }
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    private static byte[] utcTime(Date date) {
        // Writes a two-digit year in UTC, whatever the device's time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date).getBytes();
    }
}
