/*
 * Holds the fields of a FIDO UAF authentication assertion and turns them into nested
 * tag-length-value bytes. Callers fill the fields through setters. encodeSignedAssertion then
 * wraps the output of encodeBody (the signed-data block) and the signature element in an outer
 * assertion tag. Both encoders first compute the exact size with computeBodyLength or
 * computeOuterLength and allocate an array of that size. They then write at a running index and
 * throw AuthException if the final index differs from the array length. matches compares two
 * instances field by field, and toString prints the fields.
 */
package com.priretec.fido.uaf.auth.assertion;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.common.AuthStatus;
import com.priretec.fido.uaf.util.FIDODebug;
import com.priretec.fido.uaf.util.TLVHelper;
import com.dalleria.touchen.onepass.sdk.structs.AppendJobList;

import java.util.Arrays;

public class AuthAssertion {
    /**
     * Boxed so that an unset mode stays null and validateFields can reject it. Mode 1 forbids
     * trContentHash and mode 2 requires it.
     */
    private Byte authenticationMode;
    /**
     * Optional outside mode 2. When it is null, encodeBody still writes a transaction-content-hash
     * element whose length is 0.
     */
    private byte[] trContentHash;
    private byte[] finalChallenge;
    private Short authenticatorVersion;
    private byte[] signature;
    /**
     * Must be exactly 9 bytes, as validateFields checks.
     */
    private byte[] AAID;
    /**
     * Read and written only through its accessors and toString; neither encoder fills or uses it.
     */
    private byte[] signedData;
    private Short signatureAlgAndEncoding;
    private byte[] keyId;
    private Integer signCounter;
    private byte[] authnrNonce;
    /**
     * Kept only for its accessors and toString; it is not encoded and not compared by matches.
     */
    private byte[] bioId;

    /**
     * Returns the size of the signed-data content, without the block's own 4-byte tag and length
     * header. It sums each element's 2-byte tag, 2-byte length and value. Example: AAID 9, nonce
     * 8, challenge 32, no hash and keyId 32 give 22+12+36+4+36+8 = 118.
     */
    private short computeBodyLength() throws AuthException {
        // Runs before the mode checks because they unbox authenticationMode, which would throw
        // NullPointerException if it were null.
        validateFields();

        // mode 1 must not carry a transaction content hash, mode 2 requires one
        if (authenticationMode == 1 && trContentHash != null) {
            throw new AuthException(AppendJobList.decode(""));
        }
        if (authenticationMode == 2 && trContentHash == null) {
            throw new AuthException(AuthStatus.decode(""));
        }

        short result = 0;

        // AAID element (tag, length, 9 bytes), then the user-auth-mode element with a fixed 5-byte
        // value: 2-byte version, 1-byte mode, 2-byte algorithm.
        result += 2;
        result += 2;
        result += AAID.length;
        result += 2;
        result += 2;
        result += 5;

        result += 2;
        result += 2;
        result += authnrNonce.length;

        result += 2;
        result += 2;
        result += finalChallenge.length;

        // The hash element's 4-byte header is counted even when the hash is null, which matches
        // the zero-length element that encodeBody writes.
        result += 2;
        result += 2;
        if (trContentHash != null)
        {
            result += trContentHash.length;
        }

        result += 2;
        result += 2;
        result += keyId.length;

        // Sign counter element: 4-byte header plus a fixed 4-byte value.
        result += 2;
        result += 2;
        result += 4;

        return result;
    }

    /**
     * Checks the AAID size and then each required field in this fixed order, so the first failure
     * decides which exception is thrown. The signature and trContentHash are checked elsewhere.
     */
    private void validateFields() throws AuthException
    {
        if(AAID == null || AAID.length != 9)
        {
            throw new AuthException(AppendJobList.decode(""));
        }

        if(authenticatorVersion == null)
        {
            throw new AuthException(AuthStatus.decode(""));
        }

        if(authenticationMode == null)
        {
            throw new AuthException(AppendJobList.decode(""));
        }

        if(signatureAlgAndEncoding == null)
        {
            throw new AuthException(AuthStatus.decode(""));
        }

        if(authnrNonce == null)
        {
            throw new AuthException(AppendJobList.decode(""));
        }

        if(finalChallenge == null)
        {
            throw new AuthException(AuthStatus.decode(""));
        }

        if(keyId == null)
        {
            throw new AuthException(AppendJobList.decode(""));
        }

        if(signCounter == null)
        {
            throw new AuthException(AuthStatus.decode(""));
        }
    }

    /**
     * Adds the 4-byte signed-data header, the body length, and the signature element's 4-byte
     * header and bytes. With the 118-byte body and a 64-byte signature this gives 4+118+4+64 =
     * 190, which excludes the outer assertion header.
     */
    private short computeOuterLength() throws AuthException
    {
        short result = 0;

        result += 4;
        result += computeBodyLength();

        result += 4;
        // The signature is checked only here, so encodeBody and computeBodyLength succeed without
        // one.
        if(signature == null)
        {
            throw new AuthException(AuthStatus.decode(""));
        }
        result += signature.length;

        return result;
    }

    /**
     * Lays out the assertion tag and outer length, then the encoded signed-data block, then the
     * signature element.
     */
    public byte[] encodeSignedAssertion() throws AuthException
    {
        short outerLength = computeOuterLength();
        // The extra 4 bytes hold the outer tag and length, which outerLength does not count. The
        // example above gives a 194-byte array.
        byte[] assertion = new byte[4 + outerLength];

        /**
         * [0] authAssertionTag || uint16
         * [2] authAssertionLength || uint16
         * [4] signedData || octet[]
         */
        TLVHelper.writeShort((short) 0x3e02, assertion, 0);
        TLVHelper.writeShort(outerLength,assertion, 2);
        // encodeBody recomputes and revalidates the body, and its length must equal what
        // computeOuterLength counted for the final index check to pass.
        byte[] body = encodeBody();
        TLVHelper.copyInto(body, assertion, 4);
        int currentIndex = 4;
        currentIndex += body.length;

        /**
         * [] uafV1SignatureTag || uint16
         * [] uafV1SignatureLength || uint16
         * [] signature || octet[]
         */
        TLVHelper.writeShort((short) 0x2e06, assertion, currentIndex);
        // Cast to short because the length field is 16 bits.
        TLVHelper.writeShort((short) signature.length, assertion, currentIndex + 2);
        TLVHelper.copyInto(signature, assertion, currentIndex + 4);
        currentIndex += 4;
        currentIndex += signature.length;

        // Catches any mismatch between the computed size and the bytes actually written.
        if(currentIndex != assertion.length)
        {
            throw new AuthException(AppendJobList.decode(""));
        }

        return assertion;
    }

    /**
     * Returns whatever setSignedData stored; it is not filled from encodeBody's output.
     */
    public byte[] getSignedData()
    {
        return signedData;
    }

    /**
     * Produces the signed-data block: a 4-byte header, then the elements in a fixed order. Each
     * element is written at currentIndex, and currentIndex then advances by the element's full
     * size. The method never reads signature, so it can run before a signature is set.
     */
    public byte[] encodeBody() throws AuthException
    {
        short length = computeBodyLength();
        byte[] assertion = new byte[4 + length];

        /**
         * [0] signedDataTag || uint16
         * [2] signedDataLength || uint16
         */
        TLVHelper.writeShort((short) 0x3e04, assertion, 0);
        TLVHelper.writeShort((short) length, assertion, 2);
        int currentIndex = 4;

        /**
         * [] uafV1AaidTag || uint16
         * [] uafV1AaidLength || uint16
         * [] aaid || octet[9]
         */
        TLVHelper.writeShort((short) 0x2e0b, assertion, currentIndex);
        TLVHelper.writeShort((short) AAID.length, assertion, currentIndex + 2);
        TLVHelper.copyInto(AAID, assertion, currentIndex + 4);
        currentIndex += 4;
        currentIndex += AAID.length;

        /**
         * [] uafV1UserAuthModeInfoTag || 0x2e0e
         * [] uafV1UserAuthModeInfoLength || 5
         * [] authVersion || uint16
         * [] authMode || octet
         * [] signatureAlgAndEncoding || uint16
         */
        TLVHelper.writeShort((short) 0x2e0e, assertion, currentIndex);
        // Fixed value length of 5. Version, mode and algorithm sit at offsets +4, +6 and +7, which
        // is why the index advances by 9.
        TLVHelper.writeShort((short) 5, assertion, currentIndex + 2);
        TLVHelper.writeShort(authenticatorVersion, assertion, currentIndex + 4);
        assertion [currentIndex + 6] = (byte) authenticationMode;
        TLVHelper.writeShort(signatureAlgAndEncoding, assertion, currentIndex + 7);
        currentIndex += 9;

        /**
         * [] authnrNonceTag || uint16
         * [] authnrNonceLength || uint16
         * [] authnrNonce || octet[]
         */
        TLVHelper.writeShort((short) 0x2e0f, assertion, currentIndex);
        TLVHelper.writeShort((short) authnrNonce.length, assertion, currentIndex + 2);
        TLVHelper.copyInto(authnrNonce, assertion, currentIndex + 4);
        currentIndex += 4;
        currentIndex += authnrNonce.length;

        /**
         * [] uafV1FinalChallengeTag || uint16
         * [] uafV1FinalChallengeLength || uint16
         * [] finalChallenge || octet[]
         */
        TLVHelper.writeShort((short) 0x2e0a, assertion, currentIndex);
        TLVHelper.writeShort((short) finalChallenge.length, assertion, currentIndex + 2);
        TLVHelper.copyInto(finalChallenge, assertion, currentIndex + 4);
        currentIndex += 4;
        currentIndex += finalChallenge.length;

        /**
         * [] transactionContentHashTag || uint16
         * [] transactionContentHashLength || uint16 (0 when absent)
         * [] transactionContentHash || octet[]
         */
        TLVHelper.writeShort((short) 0x2e10, assertion, currentIndex);
        // A null hash still gets its tag and a zero length, which keeps the layout equal to the 4
        // bytes computeBodyLength counted for it.
        if (trContentHash == null) {
            TLVHelper.writeShort((short) 0, assertion, currentIndex + 2);
        } else {
            TLVHelper.writeShort((short) trContentHash.length, assertion, currentIndex + 2);
            TLVHelper.copyInto(trContentHash, assertion, currentIndex + 4);
        }
        if (trContentHash == null) {
            currentIndex += 4;
        } else {
            currentIndex += (4 + trContentHash.length);
        }


        /**
         * [] uafV1KeyIdTag || uint16
         * [] uafV1KeyIdLength || uint16
         * [] keyId || octet[]
         */
        TLVHelper.writeShort((short) 0x2e09, assertion, currentIndex);
        TLVHelper.writeShort((short) keyId.length, assertion, currentIndex + 2);
        TLVHelper.copyInto(keyId, assertion, currentIndex + 4);
        currentIndex += 4;
        currentIndex += keyId.length;

        /**
         * [] uafV1SignCounterTag || uint16
         * [] uafV1SignCounterLength || uint16
         * [] signCounter || uint32
         */
        TLVHelper.writeShort((short) 0x2e0d, assertion, currentIndex);
        TLVHelper.writeShort((short) 4, assertion, currentIndex + 2);
        // Unboxes signCounter; validateFields has already rejected a null value.
        TLVHelper.writeInt(signCounter, assertion, currentIndex + 4);
        currentIndex += 4;
        currentIndex += 4;

        // Same size check as in encodeSignedAssertion, applied to the body alone.
        if(currentIndex != assertion.length)
        {
            throw new AuthException(AuthStatus.decode(""));
        }

        return assertion;
    }

    public void setKeyId(byte[] keyId) {
        this.keyId = keyId;
    }

    public void setAuthnrNonce(byte[] authnrNonce) {
        this.authnrNonce = authnrNonce;
    }

    public byte[] getTrContentHash() {
        return trContentHash;
    }

    public void setFinalChallenge(byte[] finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    public byte getAuthenticationMode()
    {
        return authenticationMode;
    }

    public Integer getSignCounter()
    {
        return signCounter;
    }

    public Short getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public void setAuthenticationMode(Byte authenticationMode) {
        this.authenticationMode = authenticationMode;
    }

    public void setSignCounter(Integer signCounter)
    {
        this.signCounter = signCounter;
    }

    public void setSignatureAlgAndEncoding(Short signatureAlgAndEncoding) {
        this.signatureAlgAndEncoding = signatureAlgAndEncoding;
    }

    public void setTrContentHash(byte[] trContentHash) {
        this.trContentHash = trContentHash;
    }

    /**
     * Checks if this assertion matches another assertion. Signed data and bio id are not compared.
     *
     * @param thatAssertion assertion to be checked with
     * @return true if all compared fields are equal and false if not
     */

    public boolean matches(AuthAssertion thatAssertion)
    {
        // Checks each field in turn and returns false at the first difference. The other side's
        // mode is read through its primitive getter and boxed again for the comparison.
        if(thatAssertion == null)
        {
            return false;
        }

        if(!FIDODebug.isEqual(this.AAID, thatAssertion.getAAID()))
        {
            return false;
        }

        if(!FIDODebug.isEqual(this.authenticationMode, Byte.valueOf(thatAssertion.getAuthenticationMode())))
        {
            return false;
        }

        if(!FIDODebug.isEqual(this.authenticatorVersion, thatAssertion.getAuthenticatorVersion()))
        {
            return false;
        }

        if(!FIDODebug.isEqual(this.authnrNonce, thatAssertion.getAuthnrNonce()))
        {
            return false;
        }

        if(!FIDODebug.isEqual(this.finalChallenge, thatAssertion.getFinalChallenge()))
        {
            return false;
        }

        if(!FIDODebug.isEqual(this.keyId, thatAssertion.getKeyId()))
        {
            return false;
        }

        // The signature takes part in the comparison, so assertions whose signed fields are equal
        // but whose signatures differ do not match.
        if(!FIDODebug.isEqual(this.signature, thatAssertion.getSignature()))
        {
            return false;
        }

        if(!FIDODebug.isEqual(this.signatureAlgAndEncoding, thatAssertion.getSignatureAlgAndEncoding()))
        {
            return false;
        }

        if(!FIDODebug.isEqual(this.signCounter, thatAssertion.getSignCounter()))
        {
            return false;
        }

        if(!FIDODebug.isEqual(this.trContentHash, thatAssertion.getTrContentHash())){
            return false;
        }


        return true;
    }

    public byte[] getSignature()
    {
        return signature;
    }

    public byte[] getFinalChallenge()
    {
        return finalChallenge;
    }

    public Short getSignatureAlgAndEncoding()
    {
        return signatureAlgAndEncoding;
    }

    public void setAuthenticatorVersion(Short authenticatorVersion)
    {
        this.authenticatorVersion = authenticatorVersion;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public byte[] getBioId() {
        return bioId;
    }

    public void setAAID(byte[] AAID) {
        this.AAID = AAID;
    }

    public byte[] getAuthnrNonce() {
        return authnrNonce;
    }

    /**
     * Full encoded size including the outer 4-byte header, which equals the length of
     * encodeSignedAssertion's array (194 in the example). It runs the same validation and can
     * throw the same exceptions.
     */
    public short getTotalLength() throws AuthException
    {
        return (short) (4 + computeOuterLength());
    }

    public void setSignedData(byte[] signedData)
    {
        this.signedData = signedData;
    }

    public byte[] getAAID()
    {
        return this.AAID;
    }

    public void setBioId(byte[] bioId) {
        this.bioId = bioId;
    }

    public byte[] getKeyId()
    {
        return keyId;
    }

    @Override
    public String toString() {
        // Appends each field value between separator strings. Byte arrays print through
        // Arrays.toString, which yields "null" for an unset field. The signature and signedData
        // are printed in full.
        final StringBuilder sb = new StringBuilder(0);
        sb.append(AppendJobList.decode(""));
        sb.append(Arrays.toString(AAID));
        sb.append(AuthStatus.decode(""));
        sb.append(authenticatorVersion);
        sb.append(AppendJobList.decode(""));
        sb.append(authenticationMode);
        sb.append(AuthStatus.decode(""));
        sb.append(signatureAlgAndEncoding);
        sb.append(AppendJobList.decode(""));
        sb.append(Arrays.toString(authnrNonce));
        sb.append(AuthStatus.decode(""));
        sb.append(Arrays.toString(finalChallenge));
        sb.append(AppendJobList.decode(""));
        sb.append(Arrays.toString(trContentHash));
        sb.append(AuthStatus.decode(""));
        sb.append(Arrays.toString(keyId));
        sb.append(AppendJobList.decode(""));
        sb.append(signCounter);
        sb.append(AuthStatus.decode(""));
        sb.append(Arrays.toString(signature));
        sb.append(AppendJobList.decode(""));
        sb.append(Arrays.toString(signedData));
        sb.append(AuthStatus.decode(""));
        return sb.toString();
    }
}
