/*
 * Holds the fields of a registration assertion and serialises them into nested tag-length-value
 * byte arrays using TLVHelper. Callers fill the fields through the setters, then call
 * encodeAssertion. It sizes the whole buffer through getAssertionLength, which adds
 * getAuthDataLength (this also checks the required fields) to either the certificate or the
 * signature length. It then appends the output of encodeAuthData and of encodeAttestationTlv or
 * encodeSignatureTlv, chosen by attestationBasicFull. Every header is a two-byte tag followed by a
 * two-byte length, so the length helpers and the encoders must agree byte for byte.
 */
package com.priretec.fido.uaf.auth.assertion;


import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.metadata.CodeAccuracyDescriptor;
import com.priretec.fido.uaf.util.FIDODebug;
import com.priretec.fido.uaf.util.TLVHelper;
import com.dalleria.touchen.onepass.sdk.structs.AuthenticatorVendorInfo;

import java.util.Arrays;

public class RegAssertion {

    /**
     * Only stored and returned here; no encoder, matches or toString reads it.
     */
    private byte[] bioId;

    /**
     * checkRequiredFields rejects any length other than 9, and getAuthDataLength counts exactly 9
     * bytes for it.
     */
    private byte[] AAID;
    private Short authenticatorVersion; // 2 bytes
    private Byte authenticationMode;
    private Short signatureAlgAndEncoding; // 2 bytes
    private Short publicKeyAlgAndEncoding; // 2 bytes

    private byte[] finalChallenge;
    private byte[] keyId;
    /**
     * Written together with regCounter in a single 8-byte TLV value, signCounter first.
     */
    private Integer signCounter; // 4 bytes
    private Integer regCounter; // 4 byte
    private byte[] publicKey;

    // basic attestation
    private boolean attestationBasicFull;

    private byte[] signature;
    /**
     * Each entry becomes its own TLV after the signature, but only when attestationBasicFull is
     * true; otherwise the array is never read by the encoders.
     */
    private byte[][] certificates;
    /**
     * Kept for callers and printed by toString, but not part of any encoded output or of matches.
     */
    private byte[] keyRegistrationData;

    /**
     * Setters store the given array reference as is, so later changes to the caller's array show
     * up in the encoding.
     */
    public void setAAID(byte[] AAID) {
        this.AAID = AAID;
    }

    public void setAuthenticatorVersion(Short authenticatorVersion) {
        this.authenticatorVersion = authenticatorVersion;
    }

    public void setSignatureAlgAndEncoding(Short signatureAlgAndEncoding) {
        this.signatureAlgAndEncoding = signatureAlgAndEncoding;
    }

    public void setKeyId(byte[] keyId) {
        this.keyId = keyId;
    }

    public void setSignCounter(Integer signCounter) {
        this.signCounter = signCounter;
    }

    public void setRegCounter(Integer regCounter) {
        this.regCounter = regCounter;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setAttestationBasicFull(boolean attestationBasicFull) {
        this.attestationBasicFull = attestationBasicFull;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setCertificates(byte[][] certificates) {
        this.certificates = certificates;
    }

    public void setFinalChallenge(byte[] finalChallenge) {
        this.finalChallenge = finalChallenge;
    }


    public Integer getRegCounter() {
        return regCounter;
    }

    public Integer getSignCounter() {
        return signCounter;
    }

    public Short getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public byte[] getAAID() {
        return AAID;
    }

    public Byte getAuthenticationMode() {
        return authenticationMode;
    }

    public byte[] getKeyId() {
        return keyId;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getFinalChallenge() {
        return finalChallenge;
    }

    public Short getSignatureAlgAndEncoding() {
        return signatureAlgAndEncoding;
    }

    public byte[] getSignature() {
        return signature;
    }


    public boolean isAttestationBasicFull() {
        return attestationBasicFull;
    }

    public byte[][] getCertificates() {
        return certificates;
    }


    public void setAuthenticationMode(Byte authenticationMode) {
        this.authenticationMode = authenticationMode;
    }

    public Short getPublicKeyAlgAndEncoding() {
        return publicKeyAlgAndEncoding;
    }

    public void setPublicKeyAlgAndEncoding(Short publicKeyAlgAndEncoding) {
        this.publicKeyAlgAndEncoding = publicKeyAlgAndEncoding;
    }

    /**
     * Covers every field that encodeAuthData writes; signature and certificates are checked
     * separately by the length helpers, because which of them is needed depends on
     * attestationBasicFull.
     */
    private void checkRequiredFields() throws AuthException {
        if (this.AAID == null || this.AAID.length != 9) throw new AuthException(AuthenticatorVendorInfo.decode(""));
        if (this.authenticatorVersion == null) throw new AuthException(CodeAccuracyDescriptor.decode(""));
        if (this.authenticationMode == null) throw new AuthException(AuthenticatorVendorInfo.decode(""));

        if (this.signatureAlgAndEncoding == null) throw new AuthException(CodeAccuracyDescriptor.decode(""));
        if (this.publicKeyAlgAndEncoding == null) throw new AuthException(AuthenticatorVendorInfo.decode(""));

        if (this.finalChallenge == null) throw new AuthException(CodeAccuracyDescriptor.decode(""));
        if (this.keyId == null) throw new AuthException(AuthenticatorVendorInfo.decode(""));
        if (this.signCounter == null) throw new AuthException(CodeAccuracyDescriptor.decode(""));
        if (this.regCounter == null) throw new AuthException(AuthenticatorVendorInfo.decode(""));
        if (this.publicKey == null) throw new AuthException(CodeAccuracyDescriptor.decode(""));
    }

    /**
     * The result is the inner signature TLV (4 header bytes plus the signature), which becomes the
     * value of the outer signature TLV.
     */
    private short getSignatureTlvLength() throws AuthException {
        if (this.signature == null) throw new AuthException(AuthenticatorVendorInfo.decode(""));
        return (short) (this.signature.length + 4);
    }


    /**
     * Sums the inner signature TLV and one TLV per certificate, each adding 4 header bytes. For
     * example, a 70-byte signature and certificates of 500 and 600 bytes give 74 + 504 + 604 =
     * 1182.
     */
    private short getCertificatesTlvLength() throws AuthException {
        if (this.signature == null) throw new AuthException(AuthenticatorVendorInfo.decode(""));
        if (this.certificates == null) throw new AuthException(CodeAccuracyDescriptor.decode(""));

        int kRet = 0;
        int intCertTlvLen = this.signature.length + 4;


        for (int i = 0; i < this.certificates.length; i++) {
            kRet += 4;
            // A null certificate fails here, before encodeAttestationTlv would reach it.
            if (this.certificates[i] == null) throw new AuthException(AuthenticatorVendorInfo.decode(""));
            kRet += this.certificates[i].length;
        }
        intCertTlvLen += kRet;

        // The int total is narrowed to short, so sums above 32767 wrap around.
        return (short) intCertTlvLen;
    }

    private short getAuthDataLength() throws AuthException {
        try {
            checkRequiredFields();
        } catch (AuthException e) {
            throw e;
        }
        // sizes of the fixed TLV headers and values plus the variable-length values
        int temp = this.keyId.length + 2 + 2 + 4 + 4 + 2 + 2 + this.publicKey.length;

        // The constants total 48 fixed bytes: 13 for the AAID TLV, 11 for the version, mode and
        // algorithm TLV, 12 for the counter TLV, and 4 header bytes each for the challenge, keyId
        // and public key. With a 32-byte challenge, a 32-byte keyId and a 65-byte key this gives
        // 177.
        return (short) ((this.finalChallenge.length + 28 + 2 + 2) + temp);
    }

    /**
     * Adds the auth data TLV (value plus 4 header bytes) and the outer signature or attestation
     * TLV, which wraps its inner length with another 4 bytes.
     */
    private short getAssertionLength() throws AuthException {
        short authDataLen = getAuthDataLength();
        short authDataTlvLen = (short) (authDataLen + 4);

        short assertionDataTlvLen = 0;
        if (this.attestationBasicFull == true) {
            short certsTlvLen = getCertificatesTlvLength();
            assertionDataTlvLen = (short) (4 + certsTlvLen);
        } else {
            short sigTlvLen = getSignatureTlvLength();
            assertionDataTlvLen = (short) (4 + sigTlvLen);
        }

        return (short) (authDataTlvLen + assertionDataTlvLen);

    }


    /**
     * Length of encodeAssertion's output, including the outermost 4-byte header.
     */
    public short getEncodedLength() throws AuthException {
        short assertionLen = getAssertionLength();
        return (short) (assertionLen + 4);
    }

    public byte[] encodeAuthData() throws AuthException {
        short authDataLen = getAuthDataLength();

        // The extra 4 bytes hold this TLV's own tag and length, which are not counted in
        // authDataLen.
        byte[] out = new byte[authDataLen + 4];
        TLVHelper.writeShort((short) 15875, out, 0);
        TLVHelper.writeShort(authDataLen, out, 2);

        // AAID
        TLVHelper.writeShort((short) 11787, out, 4);
        TLVHelper.writeShort((short) this.AAID.length, out, 6);
        TLVHelper.copyInto(this.AAID, out, 8);
        // Next offset: the 4-byte outer header, the 4-byte AAID header and the AAID bytes, so 17
        // for a 9-byte AAID.
        int kRet = this.AAID.length + 4 + 4;
        TLVHelper.writeShort((short) 11790, out, kRet);
        // Value length 7 = version (2) + mode (1) + signature algorithm (2) + public key algorithm
        // (2). The offsets +4, +6, +7 and +9 place them in that order, and the cursor then moves
        // by 11.
        TLVHelper.writeShort((short) 7, out, kRet + 2);
        TLVHelper.writeShort(this.authenticatorVersion, out, kRet + 4);
        // Throws if authenticationMode is null; checkRequiredFields, called through
        // getAuthDataLength, rules that out first.
        out[kRet + 6] = this.authenticationMode;
        TLVHelper.writeShort(this.signatureAlgAndEncoding, out, kRet + 7);
        TLVHelper.writeShort(this.publicKeyAlgAndEncoding, out, kRet + 9);
        kRet += 11;

        // final challenge
        TLVHelper.writeShort((short) 11786, out, kRet);
        TLVHelper.writeShort((short) this.finalChallenge.length, out, kRet + 2);
        TLVHelper.copyInto(this.finalChallenge, out, kRet + 4);
        kRet += this.finalChallenge.length + 4;

        // keyId
        TLVHelper.writeShort((short) 11785, out, kRet);
        TLVHelper.writeShort((short) this.keyId.length, out, kRet + 2);
        TLVHelper.copyInto(this.keyId, out, kRet + 4);
        kRet += this.keyId.length + 4;

        // signcounter
        TLVHelper.writeShort((short) 11789, out, kRet);
        // Both counters share one TLV: the length is 8, the sign counter sits at +4, the
        // registration counter at +8, and the cursor moves by 12.
        TLVHelper.writeShort((short) 8, out, kRet + 2);
        TLVHelper.writeInt(this.signCounter, out, kRet + 4);
        TLVHelper.writeInt(this.regCounter, out, kRet + 8);
        kRet += 12;

        // Last TLV; it ends exactly at out.length only because getAuthDataLength counted the same
        // pieces.
        TLVHelper.writeShort((short) 11788, out, kRet);
        TLVHelper.writeShort((short) this.publicKey.length, out, kRet + 2);
        TLVHelper.copyInto(this.publicKey, out, kRet + 4);
        return out;
    }

    public void setBioId(byte[] bioId) {
        this.bioId = bioId;
    }

    public byte[] encodeSignatureTlv() throws AuthException {
        short sigTlvLen = getSignatureTlvLength();

        // The buffer has room for the outer tag and length followed by the inner signature TLV, so
        // a 70-byte signature yields 78 bytes.
        byte[] out = new byte[sigTlvLen + 4];
        TLVHelper.writeShort((short) 15880, out, 0);
        TLVHelper.writeShort(sigTlvLen, out, 2);
        TLVHelper.writeShort((short) (11782), out, 4);
        TLVHelper.writeShort((short) (this.signature.length), out, 6);
        TLVHelper.copyInto(this.signature, out, 8);

        return out;
    }


    /**
     * Same signature TLV as encodeSignatureTlv, but under a different outer tag and followed by
     * the certificate TLVs. An empty certificates array leaves only the signature.
     */
    public byte[] encodeAttestationTlv() throws AuthException {
        short certsTlvLen = getCertificatesTlvLength();

        byte[] out = new byte[certsTlvLen + 4];
        TLVHelper.writeShort((short) 15879, out, 0);
        TLVHelper.writeShort(certsTlvLen, out, 2);

        TLVHelper.writeShort((short) (11782), out, 4);  // signature
        TLVHelper.writeShort((short) (this.signature.length), out, 6);
        TLVHelper.copyInto(this.signature, out, 8);
        // The cursor starts after the outer header (4), the signature header (4) and the signature
        // bytes.
        int kRet = this.signature.length + 4 + 4;

        for (int i = 0; i < this.certificates.length; i++) {
            TLVHelper.writeShort((short) (11781), out, kRet);  // certificates
            TLVHelper.writeShort((short) (this.certificates[i].length), out, kRet + 2);
            TLVHelper.copyInto(this.certificates[i], out, kRet + 4);
            kRet += this.certificates[i].length + 4;
        }

        return out;
    }


    /**
     * Builds the whole assertion: outer header, encoded auth data, then the attestation or
     * signature TLV.
     */
    public byte[] encodeAssertion() throws AuthException {
        short assertionLen = getAssertionLength();
        int encodeAssertionLen = assertionLen + 4;

        byte[] out = new byte[encodeAssertionLen];
        TLVHelper.writeShort((short) 15873, out, 0);

        TLVHelper.writeShort(assertionLen, out, 2);
        // encodeAuthData runs the field checks and length calculation again, so its length equals
        // the one already counted into assertionLen.
        byte[] encAuthData = encodeAuthData();
        TLVHelper.copyInto(encAuthData, out, 4);
        int kRet = 4 + encAuthData.length;

        byte[] encOut;
        if (this.attestationBasicFull == true) {
            encOut = encodeAttestationTlv();
        } else {
            encOut = encodeSignatureTlv();
        }
        TLVHelper.copyInto(encOut, out, kRet);

        // Check valid buffer size
        if (kRet + encOut.length != encodeAssertionLen) {
            // Reached when the parts written do not end exactly at the end of the buffer that was
            // sized from the length helpers.
            throw new AuthException(CodeAccuracyDescriptor.decode(""));
        }

        return out;
    }


    /**
     * Returns the outer tag that encodeAttestationTlv or encodeSignatureTlv writes, chosen by the
     * same flag as encodeAssertion.
     */
    public short getAuthDataTag() {
        if (isAttestationBasicFull()) {
            return 15879;
        } else {
            return 15880;
        }
    }


    // XORs the characters from the end with the alternating keys 0x5e and 0x3c
    public static String decodeText(String str) {
        // The output has the same length as the input. Because the keys alternate starting from
        // the last character, the second-to-last character is paired with 60 and the last with 94,
        // so the pairing depends on the string's length.
        char[] buff_input = new char[str.length()];
        int index = str.length() - 1;

        while (index >= 0) {
            // Applying XOR with the same key twice gives back the input, so calling decodeText on
            // its own result restores the original.
            buff_input[index] = (char) (94 ^ str.charAt(index));
            index += -1;

            if (index >= 0) {
                buff_input[index] = (char) (60 ^ str.charAt(index));
                index += -1;
            }
        }
        return new String(buff_input);
    }

    public byte[] getKeyRegistrationData() {
        return keyRegistrationData;
    }

    public void setKeyRegistrationData(byte[] keyRegistrationData) {
        this.keyRegistrationData = keyRegistrationData;
    }


    public byte[] getBioId() {
        return bioId;
    }


    /**
     * Compares the fields field by field through FIDODebug.isEqual and stops at the first
     * difference. bioId and keyRegistrationData are not compared, and a null argument gives false.
     */
    public boolean matches(RegAssertion tmp) {
        if (tmp == null) return false;
        if (!FIDODebug.isEqual(this.AAID, tmp.getAAID())) return false;
        if (!FIDODebug.isEqual(this.authenticatorVersion, tmp.getAuthenticatorVersion())) return false;
        if (!FIDODebug.isEqual(this.authenticationMode, tmp.getAuthenticationMode())) return false;
        if (!FIDODebug.isEqual(this.signatureAlgAndEncoding, tmp.getSignatureAlgAndEncoding())) return false;
        if (!FIDODebug.isEqual(this.publicKeyAlgAndEncoding, tmp.getPublicKeyAlgAndEncoding())) return false;
        if (!FIDODebug.isEqual(this.finalChallenge, tmp.getFinalChallenge())) return false;
        if (!FIDODebug.isEqual(this.keyId, tmp.getKeyId())) return false;
        if (!FIDODebug.isEqual(this.signCounter, tmp.getSignCounter())) return false;
        if (!FIDODebug.isEqual(this.regCounter, tmp.getRegCounter())) return false;
        if (!FIDODebug.isEqual(this.publicKey, tmp.getPublicKey())) return false;
        // A primitive flag, so it is compared directly rather than through FIDODebug.isEqual.
        if (!(this.isAttestationBasicFull() == tmp.isAttestationBasicFull())) return false;
        if (!FIDODebug.isEqual(this.signature, tmp.getSignature())) return false;
        if (!FIDODebug.isEqual(this.certificates, tmp.getCertificates())) return false;

        return true;
    }

    @Override
    public String toString() {
        // Each value is followed by a label from one of the two decode calls, alternating between
        // them. Arrays are printed element by element, and bioId is not included.
        StringBuilder sb = new StringBuilder();

        sb.append(CodeAccuracyDescriptor.decode("")).append(Arrays.toString(AAID)).append(AuthenticatorVendorInfo.decode(""));
        sb.append(authenticatorVersion).append(CodeAccuracyDescriptor.decode(""));
        sb.append(authenticationMode).append(AuthenticatorVendorInfo.decode(""));
        sb.append(signatureAlgAndEncoding).append(CodeAccuracyDescriptor.decode(""));
        sb.append(publicKeyAlgAndEncoding).append(AuthenticatorVendorInfo.decode(""));
        sb.append(Arrays.toString(finalChallenge)).append(CodeAccuracyDescriptor.decode(""));
        sb.append(Arrays.toString(keyId)).append(AuthenticatorVendorInfo.decode(""));
        sb.append(signCounter).append(CodeAccuracyDescriptor.decode(""));
        sb.append(regCounter).append(AuthenticatorVendorInfo.decode(""));
        sb.append(Arrays.toString(publicKey)).append(CodeAccuracyDescriptor.decode(""));
        sb.append(attestationBasicFull).append(AuthenticatorVendorInfo.decode(""));
        sb.append(Arrays.toString(signature)).append(CodeAccuracyDescriptor.decode(""));
        sb.append(Arrays.toString(certificates)).append(AuthenticatorVendorInfo.decode(""));
        sb.append(Arrays.toString(keyRegistrationData)).append(CodeAccuracyDescriptor.decode(""));
        return sb.toString();
    }
}
