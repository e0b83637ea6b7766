/*
 * Builds and parses nested DER structures that carry a payload encrypted by AesCipher under a
 * random 16-byte session key and IV, with the IV itself encrypted through RsaPadding. To send,
 * signData combines encryptPayload, which sets iv, with buildLogin, which sets sessionKey and then
 * pads and encrypts. encryptTimed and buildSigned produce a separate signed packet whose private
 * key comes from PasswordChecker. To receive, decryptMessage walks the mirror structure: parseIv
 * recovers iv with the static key, parseSessionKey reads sessionKey, and decryptSection decrypts
 * and unpads into payload. Most parse helpers return how far they advanced past offset n.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.bioserver.context.ContextStrings;
import com.dalleria.oms.bioserver.BioServerCrypto;

public class CryptoSession
{
    /**
     * Static, so one key set by setSymmetricKey serves every instance. parseIv throws while it is
     * still null.
     */
    private static RsaPrivateKey symmetricKey;
    /**
     * Holds the time spent in PasswordChecker.openSession during the latest encryptTimed call.
     */
    public long elapsedMillis = 0L;
    public DerCodec tlv = new DerCodec();
    /**
     * iv and sessionKey are written by the builders and parsers and then read by padAndEncrypt and
     * decryptSection. Because of that, the calls must run in the order that buildEncryptedBlock
     * and parseSection follow.
     */
    private byte[] iv = null;
    private byte[] sessionKey = null;
    /**
     * Holds the unpadded plaintext left by decryptSection, which decryptMessage returns.
     */
    public byte[] payload;
    public CipherEnvelope2 info;
    /**
     * When nonzero, buildPacket inserts the [0]-tagged second input.
     */
    public int enabled = 1;

    /**
     * Returns the SET header length plus the bytes parseTrailer consumes inside it. The trailing +
     * n - n cancels out.
     */
    public int skipSection(final byte[] array, final int n) throws CryptoException {
        final TlvInfo decodeSet = this.tlv.decodeSet(array, n);
        return decodeSet.headerLength + n + this.parseTrailer(array, n + decodeSet.headerLength) - n;
    }

    /**
     * Requires the decoded tag to equal n2 and returns the headerLength that callers add to their
     * offset.
     */
    public int checkTag(final byte[] array, final int n, final int n2) throws CryptoException {
        final TlvInfo decodeInteger = this.tlv.decodeInteger(array, n);
        if (decodeInteger.tag != n2) {
            throw new CryptoException(BioServerCrypto.xorDecode(""));
        }
        return decodeInteger.headerLength + n - n;
    }

    /**
     * info is assigned only in encryptTimed, so this throws until that call has succeeded.
     */
    public CipherEnvelope2 getInfo() throws CryptoException {
        final CipherEnvelope2 info = this.info;
        if (info == null) {
            throw new CryptoException(BioServerCrypto.xorDecode(""));
        }
        return info;
    }

    public void enable() {
        this.enabled = 1;
    }

    public void setSymmetricKey(final byte[] array) throws CryptoException {
        CryptoSession.symmetricKey = new RsaPrivateKey(array);
    }

    /**
     * Each call generates a new sessionKey and places it as an octet string after sessionHeader.
     * parseSessionKey reads this same shape.
     */
    public byte[] buildHandshake() {
        final byte[] a = OidConstants.sessionHeader;
        final byte[] b = this.sessionKey = new RandomBlockGenerator().generate(16);
        final byte[] s = this.tlv.encodeOctetString(b);
        final byte[] array = new byte[a.length + s.length];
        System.arraycopy(a, 0, array, 0, a.length);
        System.arraycopy(s, 0, array, 0 + a.length, s.length);
        return this.tlv.encodeSequence(array);
    }

    /**
     * In DER this is tag 2, length 1, value n, a one-byte INTEGER. Only the low 8 bits of n are
     * kept.
     */
    public byte[] buildHeader(final int n) {
        return new byte[] { 2, 1, (byte)n };
    }

    public byte[] encryptPayload(final byte[] array) throws CryptoException {
        return this.tlv.encodeSet(this.buildEnvelope(array));
    }

    /**
     * array2 is parsed as an RsaPrivateKey and used to privateEncrypt array as given.
     */
    public byte[] wrapKey(final byte[] array, final byte[] array2) throws CryptoException {
        return this.tlv.encodeOctetString(new RsaPadding().privateEncrypt(new RsaPrivateKey(array2), array));
    }

    public byte[] sealRecord(final byte[] array, final byte[] array2, final byte[] array3) throws CryptoException {
        return this.tlv.encodeSet(this.buildSignedBody(array, array2, array3));
    }

    /**
     * s is converted with the platform default charset before any check, so a null s fails first.
     * After that, nulls are checked in the order array, array2, array3. The bytes openSession
     * returns pass through buildSigned, buildPacket and sealRecord to wrapKey, where they are
     * parsed as the private key.
     */
    public byte[] encryptTimed(final byte[] array, final byte[] array2, final byte[] array3, final String s) throws CryptoException {
        final byte[] bytes = s.getBytes();
        if (array == null) {
            throw new CryptoException(BioServerCrypto.xorDecode(""));
        }
        if (array2 == null) {
            throw new CryptoException(ContextStrings.decode(""));
        }
        if (array3 != null) {
            final PasswordChecker passwordChecker = new PasswordChecker();
            // Only openSession is timed. elapsedMillis keeps its old value when a null check
            // throws.
            final long currentTimeMillis = System.currentTimeMillis();
            final byte[] openSession = passwordChecker.openSession(array3, bytes);
            this.elapsedMillis = System.currentTimeMillis() - currentTimeMillis;
            this.info = passwordChecker.getCurrentResult();
            return this.buildSigned(array, array2, openSession);
        }
        throw new CryptoException(BioServerCrypto.xorDecode(""));
    }

    /**
     * Reads SEQUENCE, INTEGER 0, the SET that skipSection handles (this recovers iv), then the
     * block that parseResponse handles (this recovers sessionKey and payload). iv must be read
     * first because decryptSection uses it.
     */
    public int parseSection(final byte[] array, final int n) throws CryptoException {
        final TlvInfo decodeSequence = this.tlv.decodeSequence(array, n);
        final int checkTag = this.checkTag(array, n + decodeSequence.headerLength, 0);
        final int skipSection = this.skipSection(array, n + decodeSequence.headerLength + checkTag);
        return decodeSequence.headerLength + n + checkTag + skipSection + this.parseResponse(array, n + decodeSequence.headerLength + checkTag + skipSection) - n;
    }

    public byte[] buildVersionHeader() {
        final byte[] d = OidConstants.versionBytes;
        final byte[] array = new byte[d.length + 2];
        // 49 is the DER SET tag and 11 its content length, so the header is consistent only when
        // versionBytes holds 11 bytes.
        array[0] = 49;
        array[1] = 11;
        System.arraycopy(d, 0, array, 2, d.length);
        return array;
    }

    /**
     * The SEQUENCE holds INTEGER 0, the certificate fields from encodeWrapped, macTag, and the iv
     * encrypted under the certificate in array. encryptWithNewIv replaces iv here.
     */
    public byte[] buildEnvelope(final byte[] array) throws CryptoException {
        final byte[] buildHeader = this.buildHeader(0);
        final byte[] s = this.encodeWrapped(array);
        final byte[] a3 = OidConstants.macTag;
        final byte[] s2 = this.encryptWithNewIv(array);
        final byte[] array2 = new byte[buildHeader.length + s.length + a3.length + s2.length];
        System.arraycopy(buildHeader, 0, array2, 0, buildHeader.length);
        System.arraycopy(s, 0, array2, 0 + buildHeader.length, s.length);
        System.arraycopy(a3, 0, array2, 0 + buildHeader.length + s.length, a3.length);
        System.arraycopy(s2, 0, array2, 0 + buildHeader.length + s.length + a3.length, s2.length);
        return this.tlv.encodeSequence(array2);
    }

    /**
     * array is the plaintext and array2 the certificate bytes. The result is SEQUENCE{cipherTag,
     * [0]{buildEncryptedBlock}}, which decryptMessage takes apart with checkMagic and
     * decodeContextTag.
     */
    public byte[] signData(final byte[] array, final byte[] array2) throws CryptoException {
        if (array == null) {
            throw new CryptoException(ContextStrings.decode(""));
        }
        if (array2 != null) {
            final byte[] a = OidConstants.cipherTag;
            final byte[] s = this.tlv.encodeTagged(this.buildEncryptedBlock(array, array2), (byte)0);
            final byte[] array3 = new byte[a.length + s.length];
            System.arraycopy(a, 0, array3, 0, a.length);
            System.arraycopy(s, 0, array3, a.length, s.length);
            return this.tlv.encodeSequence(array3);
        }
        throw new CryptoException(BioServerCrypto.xorDecode(""));
    }

    /**
     * The SEQUENCE holds INTEGER 1 from buildMarker, the version SET, buildChecksum of array, the
     * optional [0] copy of array2, and the SET from sealRecord.
     */
    public byte[] buildPacket(final byte[] array, final byte[] array2, final byte[] array3) throws CryptoException {
        final byte[] marker = this.buildMarker();
        final byte[] versionHeader = this.buildVersionHeader();
        final byte[] checksum = this.buildChecksum(array);
        byte[] s;
        int length;
        // The tagged copy of the second input is only included while enabled
        if (this.enabled != 0) {
            s = this.tlv.encodeTagged(array2, (byte)0);
            length = s.length;
        } else {
            s = null;
            length = 0;
        }
        final byte[] sealRecord = this.sealRecord(array, array2, array3);
        final byte[] array4 = new byte[marker.length + versionHeader.length + checksum.length + length + sealRecord.length];
        System.arraycopy(marker, 0, array4, 0, marker.length);
        System.arraycopy(versionHeader, 0, array4, 0 + marker.length, versionHeader.length);
        System.arraycopy(checksum, 0, array4, 0 + marker.length + versionHeader.length, checksum.length);
        // Running write offset. The optional part advances it only when it was built.
        int n = 0 + marker.length + versionHeader.length + checksum.length;
        if (length != 0) {
            System.arraycopy(s, 0, array4, n, s.length);
            n += length;
        }
        System.arraycopy(sealRecord, 0, array4, n, sealRecord.length);
        return this.tlv.encodeSequence(array4);
    }

    /**
     * Expects SEQUENCE{sessionHeader, OCTET STRING}. The octet string's content becomes sessionKey
     * at whatever length it declares. Returns the bytes consumed from n.
     */
    public int parseSessionKey(final byte[] array, final int n) throws CryptoException {
        final TlvInfo decodeSequence = this.tlv.decodeSequence(array, n);
        final int n2 = n + decodeSequence.headerLength;
        final byte[] a = OidConstants.sessionHeader;
        if (this.tlv.compareRange(array, n2, a, 0, a.length) == 0) {
            final int length = n2 + a.length;
            final TlvInfo decodeOctetString = this.tlv.decodeOctetString(array, length);
            final int n3 = length + decodeOctetString.headerLength;
            this.sessionKey = new byte[decodeOctetString.contentLength];
            System.arraycopy(decodeOctetString.value, 0, this.sessionKey, 0, decodeOctetString.contentLength);
            return n3 - n;
        }
        throw new CryptoException(ContextStrings.decode(""));
    }

    /**
     * Draws a new 16-byte iv on each call and encrypts it with the public key of the certificate
     * in array. parseIv reverses this with the static private key.
     */
    public byte[] encryptWithNewIv(final byte[] array) throws CryptoException {
        this.iv = new RandomBlockGenerator().generate(16);
        return this.tlv.encodeOctetString(new RsaPadding().publicEncrypt(new CertificateInfo(array).getCertificateWrapper(), this.iv));
    }

    public int checkMagic(final byte[] array, final int n) throws CryptoException {
        final byte[] a = OidConstants.cipherTag;
        if (this.tlv.compareRange(array, n, a, 0, a.length) == 0) {
            // Returns cipherTag.length, since + n - n cancels out.
            return a.length + n - n;
        }
        throw new CryptoException(ContextStrings.decode(""));
    }

    public int skipField(final byte[] array, final int n) throws CryptoException {
        final TlvInfo decodeSequence = this.tlv.decodeSequence(array, n);
        // Skips a whole SEQUENCE: its header plus its declared content length.
        return decodeSequence.headerLength + n + decodeSequence.contentLength - n;
    }

    /**
     * Produces SEQUENCE{keyHeader, [0]{OCTET STRING array}}, carrying array as given rather than
     * encrypted.
     */
    public byte[] buildChecksum(final byte[] array) {
        final byte[] a = OidConstants.keyHeader;
        final byte[] s = this.tlv.encodeTagged(this.tlv.encodeOctetString(array), (byte)0);
        final byte[] array2 = new byte[a.length + s.length];
        System.arraycopy(a, 0, array2, 0, a.length);
        System.arraycopy(s, 0, array2, a.length, s.length);
        return this.tlv.encodeSequence(array2);
    }

    public int readLength(final byte[] array, final int n) throws CryptoException {
        final TlvInfo decodeInteger = this.tlv.decodeInteger(array, n);
        // Same as checkTag but without comparing the tag.
        return decodeInteger.headerLength + n - n;
    }

    public void disable() {
        this.enabled = 0;
    }

    public byte[] encodeWrapped(final byte[] array) throws CryptoException {
        final CertificateInfo certificateInfo = new CertificateInfo(array);
        final byte[] publicKeyBytes = certificateInfo.getPublicKeyBytes();
        final byte[] encodedBytes = certificateInfo.getEncodedBytes();
        final byte[] array2 = new byte[publicKeyBytes.length + encodedBytes.length];
        System.arraycopy(publicKeyBytes, 0, array2, 0, publicKeyBytes.length);
        System.arraycopy(encodedBytes, 0, array2, 0 + publicKeyBytes.length, encodedBytes.length);
        return this.tlv.encodeSequence(array2);
    }

    /**
     * encryptPayload must run before buildLogin. The first sets iv, and the second sets sessionKey
     * and then encrypts with both. Swapping them would encrypt with an earlier or unset iv.
     */
    public byte[] buildEncryptedBlock(final byte[] array, final byte[] array2) throws CryptoException {
        final byte[] buildHeader = this.buildHeader(0);
        final byte[] buildLogin = this.encryptPayload(array2);
        final byte[] buildLogin2 = this.buildLogin(array);
        final byte[] array3 = new byte[buildHeader.length + buildLogin.length + buildLogin2.length];
        System.arraycopy(buildHeader, 0, array3, 0, buildHeader.length);
        System.arraycopy(buildLogin, 0, array3, 0 + buildHeader.length, buildLogin.length);
        System.arraycopy(buildLogin2, 0, array3, 0 + buildHeader.length + buildLogin.length, buildLogin2.length);
        return this.tlv.encodeSequence(array3);
    }

    /**
     * The SEQUENCE holds INTEGER 1, the certificate fields of array2, versionBytes, macTag, and
     * array encrypted with the private key in array3.
     */
    public byte[] buildSignedBody(final byte[] array, final byte[] array2, final byte[] array3) throws CryptoException {
        final byte[] buildMarker = this.buildMarker();
        final byte[] encodeWrapped = this.encodeWrapped(array2);
        final byte[] d = OidConstants.versionBytes;
        final byte[] a = OidConstants.macTag;
        final byte[] wrapKey = this.wrapKey(array, array3);
        final byte[] array4 = new byte[buildMarker.length + encodeWrapped.length + d.length + a.length + wrapKey.length];
        System.arraycopy(buildMarker, 0, array4, 0, buildMarker.length);
        System.arraycopy(encodeWrapped, 0, array4, 0 + buildMarker.length, encodeWrapped.length);
        System.arraycopy(d, 0, array4, 0 + buildMarker.length + encodeWrapped.length, d.length);
        System.arraycopy(a, 0, array4, 0 + buildMarker.length + encodeWrapped.length + d.length, a.length);
        System.arraycopy(wrapKey, 0, array4, 0 + buildMarker.length + encodeWrapped.length + d.length + a.length, wrapKey.length);
        return this.tlv.encodeSequence(array4);
    }

    /**
     * Mirrors buildEnvelope: SEQUENCE, INTEGER 0, the encodeWrapped SEQUENCE (skipped without
     * being read), macTag, then the encrypted iv that parseIv handles.
     */
    public int parseTrailer(final byte[] array, final int n) throws CryptoException {
        final TlvInfo decodeSequence = this.tlv.decodeSequence(array, n);
        final int checkTag = this.checkTag(array, n + decodeSequence.headerLength, 0);
        final int skipField = this.skipField(array, n + decodeSequence.headerLength + checkTag);
        final byte[] e = OidConstants.macTag;
        if (this.tlv.compareRange(array, n + decodeSequence.headerLength + checkTag + skipField, e, 0, e.length) == 0) {
            return decodeSequence.headerLength + n + checkTag + skipField + e.length + this.parseIv(array, n + decodeSequence.headerLength + checkTag + skipField + e.length) - n;
        }
        throw new CryptoException(ContextStrings.decode(""));
    }

    public byte[] buildMarker() {
        return this.buildHeader(1);
    }

    public byte[] padAndEncrypt(final byte[] array) throws CryptoException {
        // Pad to a 16-byte block, each pad byte holding the pad length
        final int b = 16 - array.length % 16;
        final byte[] array2 = new byte[array.length + b];
        System.arraycopy(array, 0, array2, 0, array.length);
        for (int i = array.length; i < array2.length; ++i) {
            array2[i] = (byte)b;
        }
        // Tagged [0] as constructed. decryptSection reads it back with decodeContextTag.
        return this.tlv.encodeConstructedTag(new AesCipher().encrypt(array2, this.sessionKey, this.iv), (byte)0);
    }

    /**
     * Produces SEQUENCE{signatureTag, [0]{buildPacket}}.
     */
    public byte[] buildSigned(final byte[] array, final byte[] array2, final byte[] array3) throws CryptoException {
        final byte[] b = OidConstants.signatureTag;
        final byte[] s = this.tlv.encodeTagged(this.buildPacket(array, array2, array3), (byte)0);
        final byte[] array4 = new byte[b.length + s.length];
        System.arraycopy(b, 0, array4, 0, b.length);
        System.arraycopy(s, 0, array4, b.length, s.length);
        return this.tlv.encodeSequence(array4);
    }

    public int readTag(final byte[] array, final int n) throws CryptoException {
        return this.tlv.decodeInteger(array, n).tag;
    }

    public int decryptSection(final byte[] array, final int n) throws CryptoException {
        final TlvInfo decodeContextTag = this.tlv.decodeContextTag(array, n);
        final int headerLength = decodeContextTag.headerLength;
        final AesCipher aesCipher = new AesCipher();
        // Checks that the content lies inside array. Comparing against array.length -
        // contentLength avoids int overflow.
        if (decodeContextTag.contentLength < 0 || n + headerLength < 0 || n + headerLength > array.length - decodeContextTag.contentLength) {
            throw new CryptoException(BioServerCrypto.xorDecode(""));
        }
        final byte[] contentLength = new byte[decodeContextTag.contentLength];
        System.arraycopy(array, n + headerLength, contentLength, 0, decodeContextTag.contentLength);
        final byte[] decrypt = aesCipher.decrypt(contentLength, this.sessionKey, this.iv);
        if (decrypt == null || decrypt.length == 0) {
            throw new CryptoException(BioServerCrypto.xorDecode(""));
        }
        // The last byte gives the pad length to strip
        final int n2 = decrypt[decrypt.length - 1] & 0xFF;
        // Example: a 32-byte block ending in twelve 0x0C bytes passes and leaves a 20-byte
        // payload. A last byte of 0 or above 16, or any pad byte that differs, throws.
        boolean validPadding = n2 >= 1 && n2 <= 16 && n2 <= decrypt.length;
        for (int i = decrypt.length - n2; validPadding && i < decrypt.length; ++i) {
            validPadding = (decrypt[i] & 0xFF) == n2;
        }
        if (validPadding) {
            System.arraycopy(decrypt, 0, this.payload = new byte[decrypt.length - n2], 0, decrypt.length - n2);
            // Returns only the context tag's headerLength.
            return n + headerLength - n;
        }
        throw new CryptoException(BioServerCrypto.xorDecode(""));
    }

    /**
     * Produces SEQUENCE{keyHeader, handshake, encrypted [0]}. buildHandshake runs first so that
     * padAndEncrypt uses the key it has just generated.
     */
    public byte[] buildLogin(final byte[] array) throws CryptoException {
        final byte[] a = OidConstants.keyHeader;
        final byte[] buildHandshake = this.buildHandshake();
        final byte[] paddedCmd = this.padAndEncrypt(array);
        final byte[] array2 = new byte[a.length + buildHandshake.length + paddedCmd.length];
        System.arraycopy(a, 0, array2, 0, a.length);
        System.arraycopy(buildHandshake, 0, array2, 0 + a.length, buildHandshake.length);
        System.arraycopy(paddedCmd, 0, array2, 0 + a.length + buildHandshake.length, paddedCmd.length);
        return this.tlv.encodeSequence(array2);
    }

    public int parseIv(final byte[] array, final int n) throws CryptoException {
        final TlvInfo decodeOctetString = this.tlv.decodeOctetString(array, n);
        final int n2 = n + decodeOctetString.headerLength;
        // Without setSymmetricKey having run on some instance, this throws.
        if (CryptoSession.symmetricKey != null) {
            this.iv = new RsaPadding().privateDecrypt(CryptoSession.symmetricKey, decodeOctetString.value);
            return n2 - n;
        }
        throw new CryptoException(ContextStrings.decode(""));
    }

    /**
     * The element after cipherTag must have tagClass 0. Returns payload as set by this call's
     * decryptSection.
     */
    public byte[] decryptMessage(final byte[] array) throws CryptoException {
        final TlvInfo decodeSequence = this.tlv.decodeSequence(array, 0);
        final int checkMagic = this.checkMagic(array, 0 + decodeSequence.headerLength);
        final TlvInfo decodeContextTag = this.tlv.decodeContextTag(array, 0 + decodeSequence.headerLength + checkMagic);
        if (decodeContextTag.tagClass == 0) {
            this.parseSection(array, 0 + decodeSequence.headerLength + checkMagic + decodeContextTag.headerLength);
            return this.payload;
        }
        throw new CryptoException(ContextStrings.decode(""));
    }

    /**
     * Expects SEQUENCE, keyHeader, the session-key SEQUENCE and then the encrypted section. The
     * return value counts the section's header but not its content.
     */
    public int parseResponse(final byte[] array, final int n) throws CryptoException {
        final TlvInfo decodeSequence = this.tlv.decodeSequence(array, n);
        final int n2 = n + decodeSequence.headerLength;
        final byte[] a = OidConstants.keyHeader;
        if (this.tlv.compareRange(array, n2, a, 0, a.length) == 0) {
            final int length = n2 + a.length;
            final int n3 = length + this.parseSessionKey(array, length);
            return n3 + this.decryptSection(array, n3) - n;
        }
        throw new CryptoException(BioServerCrypto.xorDecode(""));
    }
}
