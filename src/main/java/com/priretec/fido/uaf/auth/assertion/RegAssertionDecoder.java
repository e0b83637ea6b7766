/*
 * Parses a registration assertion built from nested tag-length-value elements into a RegAssertion.
 * Each element has a 2-byte tag, then a 2-byte length, then a value starting 4 bytes in. decode
 * checks the outer tag 0x3E01 and walks its children through decodeElement, which picks a decoder
 * by tag; grouping decoders call decodeElement again with their own tag as the parent. Every
 * decoder returns the bytes it consumed, header included, and callers add that to their offset and
 * require the children to sum exactly to the declared length. The shared tag table lets decoders
 * reject repeated or misplaced tags, and validateRequiredTags checks the complete set once parsing
 * ends.
 */
package com.priretec.fido.uaf.auth.assertion;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.common.Tags;
import com.priretec.fido.uaf.protocol.AAIDList;
import com.priretec.fido.uaf.util.TLVHelper;
import com.dalleria.touchen.onepass.sdk.BuildConfig;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * decode rebuilds the tag table at the start of every call, so nothing from one call carries into
 * the next, but concurrent calls on one instance would share the same table.
 */
public class RegAssertionDecoder {

    // tag -> whether the tag has already been decoded
    private Hashtable<Short, Boolean> tagTable;


    /**
     * Reads the run of adjacent certificate entries that starts at offset and returns the bytes of
     * the whole run, so the caller's offset jumps past every certificate at once.
     */
    private int decodeAttestationCerts(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {
        short tag;
        int len;
        byte[] blob;

        int externTagLen = 0;
        ArrayList certs;

        tag = (short) 0x2E05;

        // Because one call consumes the whole adjacent run, this only fires when a second,
        // separate run of certificate entries turns up later.
        if (tagTable.get(tag)) {
            throw new AuthException(AAIDList.xorDecode(""));
        }

        // Certificates are accepted only inside the 0x3E07 group; under 0x3E08 this throws, and
        // validateRequiredTags separately requires them whenever 0x3E07 is present.
        if (parent != (short) 0x3E07) {
            throw new AuthException(BuildConfig.decodeString(""));
        }

        certs = new ArrayList();

        // consecutive entries carrying the same tag are collected together
        do {
            // The first entry's tag is not read again here, since decodeElement dispatched on it;
            // later entries are checked by the loop condition.
            len = (int) TLVHelper.readShort(whole, offset + 2);
            blob = TLVHelper.subBytes(whole, offset + 4, len);

            certs.add(blob);

            // The run length and the offset grow by the same amount; for example, two entries with
            // value lengths 300 and 200 give 304 + 204 = 508 bytes returned.
            externTagLen += len + 4;
            offset += len + 4;
        } while (offset != whole.length && TLVHelper.readShort3(whole, offset) == tag);
        // Copies the collected blobs into a byte[][] in the order they appeared.
        byte[][] certificates = new byte[certs.size()][];
        certs.toArray(certificates);
        assertion.setCertificates(certificates);

        // update necessary tag-table
        tagTable.put(tag, true);

        return externTagLen;
    }

    /**
     * Reads two 4-byte integers from a value that must be exactly 8 bytes, and only under the
     * 0x3E03 group.
     */
    private int decodeCounters(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len;


        tag = (short) 0x2E0D;

        if (tagTable.get(tag)) {
            throw new AuthException(AAIDList.xorDecode(""));
        }

        if (parent != (short) 0x3E03) {
            throw new AuthException(BuildConfig.decodeString(""));
        }

        len = (int) TLVHelper.readShort(whole, offset + 2);

        // 8 bytes is exactly two 4-byte integers; any other length throws before anything is
        // stored.
        if(len != 8) {
            throw new AuthException(AAIDList.xorDecode(""));
        }

        // The sign counter comes from the first 4 value bytes, at offset + 4, and the registration
        // counter from the next 4, at offset + 8.
        Integer i = TLVHelper.readInt(whole, offset + 4);
        assertion.setSignCounter(i);

        assertion.setRegCounter(TLVHelper.readInt(whole, (offset + 8)));

        // update neccessary tag-table
        tagTable.put(tag, true);

        // For the fixed length this always returns 12.
        return len + 4;
    }

    /**
     * Decodes the element at the given offset and returns the number of bytes it occupies,
     * including its 4-byte tag and length header.
     */
    private int decodeElement(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {
        int decodedLen = 0;
        short tag;

        tag = TLVHelper.readShort3(whole, offset);
        // The same tag can only match in one branch, so whether Tags.isComposite reports it as
        // composite decides which switch handles it.
        if (Tags.isComposite(tag)) {

            switch (tag) {

                case ((short) 0x11A4):

                    decodedLen = decodeCustomSet(assertion, whole, offset, parent);

                    break;

                case ((short) 0x3E03):

                    decodedLen = decodeKeyRegistrationData(assertion, whole, offset, parent);

                    break;

                case ((short) 0x3E07):

                    decodedLen = decodeAttestationBasicFull(assertion, whole, offset, parent);

                    break;

                case ((short) 0x3E08):

                    decodedLen = decodeAttestationBasicSurrogate(assertion, whole, offset, parent);

                    break;

                case ((short) 0x3E11):

                    // Tag 0x3E11 is rejected wherever it appears in the tree.
                    throw new AuthException(BuildConfig.decodeString(""));

                case ((short) 0x3E12):

                    decodedLen = decodeNonCriticalExtension(assertion, whole, offset, parent);

                    break;

                default:

                    // An unrecognised composite tag is passed with its declared length, so a
                    // non-mandatory one is skipped whole, children included.
                    decodedLen = rejectUnknownTag(tag, TLVHelper.readShort(whole, offset + 2));

                    break;
            }
        } else {
            switch (tag) {

                // These two tags have no parent check and no tag-table entry, so they may appear
                // anywhere and repeat; only their length is used, to skip them.
                case ((short) 0x01A4):
                case ((short) 0x2E13):

                    // skipped without decoding
                    decodedLen = TLVHelper.readShort(whole, offset + 2) + 4;

                    break;

                case ((short) 0x01A5):

                    decodedLen = decodeCustomValue(assertion, whole, offset, parent);

                    break;

                case ((short) 0x2E05):

                    decodedLen = decodeAttestationCerts(assertion, whole, offset, parent);

                    break;

                case ((short) 0x2E06):

                    decodedLen = decodeSignature(assertion, whole, offset, parent);

                    break;

                case ((short) 0x2E14):

                    decodedLen = decodeExtensionData(assertion, whole, offset, parent);

                    break;

                case ((short) 0x2E09):

                    decodedLen = decodeKeyId(assertion, whole, offset, parent);

                    break;

                case ((short) 0x2E0A):

                    decodedLen = decodeFinalChallenge(assertion, whole, offset, parent);

                    break;

                case ((short) 0x2E0B):

                    decodedLen = decodeAaid(assertion, whole, offset, parent);

                    break;

                case ((short) 0x2E0C):

                    decodedLen = decodePublicKey(assertion, whole, offset, parent);

                    break;

                case ((short) 0x2E0D):

                    decodedLen = decodeCounters(assertion, whole, offset, parent);

                    break;

                case ((short) 0x2E0E):

                    decodedLen = decodeAssertionInfo(assertion, whole, offset, parent);

                    break;

                default:

                    // As in the composite branch, a non-mandatory unknown tag costs its length
                    // plus 4 and a mandatory one ends decoding.
                    decodedLen = rejectUnknownTag(tag, TLVHelper.readShort(whole, offset + 2));
                    break;


            }
        }

        return decodedLen;
    }

    /**
     * Decodes the 0x3E03 group, which must sit directly under 0x3E01, and stores the raw bytes of
     * the whole element, header included.
     */
    private int decodeKeyRegistrationData(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len, innerLen, decodedLen, offset2;

        tag = (short) 0x3E03;

        if (tagTable.get(tag)) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        if (parent != (short) 0x3E01) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        len = TLVHelper.readShort(whole, offset + 2);

        offset2 = offset + 4;

        decodedLen = 0;

        // The do-while always decodes at least one child, so a group declaring length 0 ends with
        // decodedLen above 0 and fails the equality check below.
        do {
            innerLen = decodeElement(assertion, whole, offset2, tag);
            decodedLen += innerLen;
            offset2 += innerLen;

        } while (decodedLen < len);

        // The children must end exactly at the group boundary; a child that runs past the declared
        // length makes decodedLen exceed len and throws.
        if (decodedLen != len) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        // update necessary tag table
        tagTable.put(tag, true);

        // Adding the 4 header bytes makes the stored slice cover the full element; for example, a
        // value length of 64 stores 68 bytes starting at the tag.
        decodedLen += 4;

        // update registration data
        assertion.setKeyRegistrationData(TLVHelper.subBytes(whole, offset, decodedLen));

        return decodedLen;
    }

    /**
     * Decodes the 0x3E07 attestation group under 0x3E01, parsing its children with 0x3E07 as their
     * parent.
     */
    private int decodeAttestationBasicFull(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len, innerLen, decodedLen, offset2;

        tag = (short) 0x3E07;

        // If the 0x3E08 group was already seen, this group may not follow;
        // decodeAttestationBasicSurrogate checks the reverse, so a single assertion never holds
        // both.
        if (tagTable.get((short) 0x3E08)) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        if (tagTable.get(tag)) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        if (parent != (short) 0x3E01) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        len = TLVHelper.readShort(whole, offset + 2);

        offset2 = offset + 4;

        decodedLen = 0;

        do {
            innerLen = decodeElement(assertion, whole, offset2, tag);
            decodedLen += innerLen;
            offset2 += innerLen;

        } while (decodedLen < len);

        if (decodedLen != len) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        // The flag is set only after all children parse and the length matches, so a failed group
        // never marks the assertion.
        assertion.setAttestationBasicFull(true);

        // update necessary tag table
        tagTable.put(tag, true);

        decodedLen += 4;

        return decodedLen;
    }

    /**
     * Decodes the 0x3E08 attestation group; its children are parsed with 0x3E08 as parent, so a
     * certificate child fails the parent check in decodeAttestationCerts.
     */
    private int decodeAttestationBasicSurrogate(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len, innerLen, decodedLen, offset2;

        tag = (short) 0x3E08;

        if (tagTable.get((short) 0x3E07)) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        if (tagTable.get(tag)) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        if (parent != (short) 0x3E01) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        len = TLVHelper.readShort(whole, offset + 2);

        offset2 = offset + 4;

        decodedLen = 0;

        do {
            innerLen = decodeElement(assertion, whole, offset2, tag);
            decodedLen += innerLen;
            offset2 += innerLen;

        } while (decodedLen < len);

        if (decodedLen != len) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        // Records that the surrogate group, not the full one, was used.
        assertion.setAttestationBasicFull(false);

        // update necessary tag table
        tagTable.put(tag, true);

        decodedLen += 4;

        return decodedLen;
    }

    /**
     * Reads a fixed 7-byte record under the 0x3E03 group into four fields.
     */
    private int decodeAssertionInfo(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len;

        tag = (short) 0x2E0E;

        if (tagTable.get(tag)) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        if (parent != (short) 0x3E03) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        len = TLVHelper.readShort(whole, offset + 2);

        // The 7 bytes are read as 2 + 1 + 2 + 2, so any other length throws before a field is
        // read.
        if (len != 7) {
            throw new AuthException(BuildConfig.decodeString(""));
        }

        int dataOffset = offset + 4;

        // Value layout: authenticator version at value bytes 0 to 1, authentication mode at byte
        // 2, signature algorithm at bytes 3 to 4, public key algorithm at bytes 5 to 6.
        assertion.setAuthenticatorVersion(Short.valueOf(TLVHelper.readShort2(whole, dataOffset)));

        assertion.setAuthenticationMode(Byte.valueOf(whole[dataOffset + 2]));

        assertion.setSignatureAlgAndEncoding(Short.valueOf(TLVHelper.readShort2(whole, (dataOffset + 3))));

        assertion.setPublicKeyAlgAndEncoding(Short.valueOf(TLVHelper.readShort2(whole, dataOffset + 5)));

        // update necessary tag-table
        tagTable.put(tag, true);

        len += 4;

        return len;
    }

    /**
     * Stores the value bytes as the public key; no size limit is applied here, so any declared
     * length is accepted.
     */
    private int decodePublicKey(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len;

        tag = (short) 0x2E0C;

        if (tagTable.get(tag)) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        if (parent != (short) 0x3E03) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        len = (int) TLVHelper.readShort(whole, offset + 2);

        assertion.setPublicKey(TLVHelper.subBytes(whole, offset + 4, len));

        // update necessary tag-table
        tagTable.put(tag, true);

        return len + 4;
    }

    /**
     * Parses the 0x11A4 group's children with 0x11A4 as their parent; it has no parent check, so
     * it is accepted at any depth, but only once per assertion.
     */
    private int decodeCustomSet(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len, innerLen, decodedLen, offset2;

        tag = (short) 0x11A4;

        // The tag is recorded only after its children parse, so a repeat is caught only after the
        // first copy has fully decoded.
        if (tagTable.get(tag)) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        len = TLVHelper.readShort(whole, offset + 2);

        offset2 = offset + 4;

        decodedLen = 0;

        do {
            innerLen = decodeElement(assertion, whole, offset2, tag);
            decodedLen += innerLen;
            offset2 += innerLen;

        } while (decodedLen < len);

        if (decodedLen != len) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        // update necessary tag-table
        tagTable.put(tag, true);

        decodedLen += 4;

        return decodedLen;
    }

    /**
     * Copies the value of tag 0x2E0A, of any length, into the assertion; it must sit under 0x3E03
     * and appear once.
     */
    private int decodeFinalChallenge(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len;

        tag = (short) 0x2E0A;

        if (tagTable.get(tag)) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        if (parent != (short) 0x3E03) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        len = TLVHelper.readShort(whole, offset + 2);

        assertion.setFinalChallenge(TLVHelper.subBytes(whole, offset + 4, len));

        // update necessary tag-table
        tagTable.put(tag, true);

        return len + 4;
    }

    /**
     * Copies the value of tag 0x2E09, of any length, into the assertion under the same placement
     * and single-use rules.
     */
    private int decodeKeyId(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len;

        tag = (short) 0x2E09;

        if (tagTable.get(tag)) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        if (parent != (short) 0x3E03) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        len = TLVHelper.readShort(whole, offset + 2);

        assertion.setKeyId(TLVHelper.subBytes(whole, offset + 4, len));

        // update necessary tag-table
        tagTable.put(tag, true);

        return len + 4;
    }

    /**
     * Same placement and single-use rules as the other 0x3E03 children, but the value must be
     * exactly 9 bytes.
     */
    private int decodeAaid(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len;

        tag = (short) 0x2E0B;

        if (tagTable.get(tag)) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        if (parent != (short) 0x3E03) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        len = (int) TLVHelper.readShort(whole, offset + 2);

        if (len != 9) {
            throw new AuthException(BuildConfig.decodeString(""));
        }

        assertion.setAAID(TLVHelper.subBytes(whole, offset + 4, len));

        tagTable.put(tag, true);

        return len + 4;
    }

    /**
     * The signature may sit under either attestation group, and whichever group encloses it, only
     * one signature is allowed per assertion.
     */
    private int decodeSignature(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len;

        tag = (short) 0x2E06;


        if (tagTable.get(tag)) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        if (parent != (short) 0x3E07 && parent != (short) 0x3E08) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        len = TLVHelper.readShort(whole, offset + 2);

        assertion.setSignature(TLVHelper.subBytes(whole, offset + 4, len));
        // update necessary tag-table
        tagTable.put(tag, true);

        return len + 4;
    }

    /**
     * Although reached through decodeElement's non-composite branch, this parses its value as
     * child elements with 0x2E14 as their parent.
     */
    private int decodeExtensionData(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len, innerLen, decodedLen, offset2;

        tag = (short) 0x2E14;

        if (tagTable.get(tag)) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        // Children placed here pass only decoders without a parent check, such as skipped tags,
        // 0x11A4, 0x3E12 or non-mandatory unknown tags; others throw on their parent test.
        len = TLVHelper.readShort(whole, offset + 2);

        offset2 = offset + 4;

        decodedLen = 0;

        do {
            innerLen = decodeElement(assertion, whole, offset2, tag);
            decodedLen += innerLen;
            offset2 += innerLen;

        } while (decodedLen < len);

        if (decodedLen != len) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        // update necessary tag table
        tagTable.put(tag, true);

        decodedLen += 4;

        return decodedLen;
    }

    /**
     * Parses the 0x3E12 group's children with no parent check on the group itself; like the other
     * groups it rejects a zero length and must match its declared length exactly.
     */
    private int decodeNonCriticalExtension(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len, innerLen, decodedLen, offset2;

        tag = (short) 0x3E12;

        if (tagTable.get(tag)) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        len = TLVHelper.readShort(whole, offset + 2);

        offset2 = offset + 4;

        decodedLen = 0;

        do {
            innerLen = decodeElement(assertion, whole, offset2, tag);
            decodedLen += innerLen;
            offset2 += innerLen;

        } while (decodedLen < len);

        if (decodedLen != len) {

            throw new AuthException(BuildConfig.decodeString(""));
        }

        // update necessary tag table
        tagTable.put(tag, true);

        decodedLen += 4;

        return decodedLen;
    }

    /**
     * Decides an unrecognised tag's fate: mandatory ones, as Tags.isMandatory reports, throw with
     * the tag's numeric value in the message, and the rest are skipped.
     */
    private int rejectUnknownTag(short tag, short len) throws AuthException {

        boolean mandatory;

        mandatory = Tags.isMandatory(tag);

        if (mandatory) {

            throw new AuthException(new StringBuilder().insert(0, AAIDList.xorDecode("")).append(tag).append(BuildConfig.decodeString("")).toString());
        } else {
            // Returns the full element size so the caller skips the value; for example, a declared
            // length of 10 skips 14 bytes.
            return (int) len + 4;
        }
    }

    /**
     * Runs after the whole tree has parsed and checks required tags and attestation rules that no
     * single decoder can see.
     */
    private void validateRequiredTags() throws AuthException {

        if (!tagTable.get((short) 0x3E03)) {

            throw new AuthException(BuildConfig.decodeString(""));
        }
        if (!tagTable.get((short) 0x2E0B)) {

            throw new AuthException(AAIDList.xorDecode(""));
        }
        if (!tagTable.get((short) 0x2E0E)) {

            throw new AuthException(BuildConfig.decodeString(""));
        }
        if (!tagTable.get((short) 0x2E0A)) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        if (!tagTable.get((short) 0x2E09)) {

            throw new AuthException(BuildConfig.decodeString(""));
        }
        if (!tagTable.get((short) 0x2E0D)) {

            throw new AuthException(AAIDList.xorDecode(""));
        }

        if (!tagTable.get((short) 0x2E0C)) {
            throw new AuthException(BuildConfig.decodeString(""));
        }

        if (!tagTable.get((short) 0x2E06)) {
            throw new AuthException(AAIDList.xorDecode(""));
        }

        // exactly one of the two attestation groups must be present
        if (!tagTable.get((short) 0x3E07) && !tagTable.get((short) 0x3E08)) {
            throw new AuthException(BuildConfig.decodeString(""));
        }

        // A full attestation group with no certificate entry anywhere is rejected.
        if (tagTable.get((short) 0x3E07) && !tagTable.get((short) 0x2E05)) {
            throw new AuthException(AAIDList.xorDecode(""));
        }

        // A surrogate group must carry no certificates.
        if (tagTable.get((short) 0x3E08) && tagTable.get((short) 0x2E05)) {
            throw new AuthException(BuildConfig.decodeString(""));
        }
    }

    /**
     * Accepts tag 0x01A5 only directly under 0x11A4 and returns its element size whether or not
     * the value is kept.
     */
    private int decodeCustomValue(RegAssertion assertion, byte[] whole, int offset, short parent) throws AuthException {

        short tag;
        int len;
        byte[] blob;
        tag = (short) 0x01A5;

        switch (parent) {
            case ((short) 0x11A4):
                break;

            default:

                throw new AuthException(AAIDList.xorDecode(""));
        }

        len = TLVHelper.readShort(whole, offset + 2);

        // The value is sliced before the first-occurrence test, so a repeat still consumes its
        // bytes and keeps the offset aligned.
        blob = TLVHelper.subBytes(whole, offset + 4, len);

        // only the first occurrence is kept, later ones are skipped
        if (!tagTable.get(tag)) {

            assertion.setBioId(blob);

            // update necessary tag-table
            tagTable.put(tag, true);
        }

        len = len + 4;

        return len;
    }

    /**
     * Gives every tag that a decoder looks up in the table a starting value of false, so each
     * lookup returns a Boolean; a tag turns true only after its decoder succeeds.
     */
    private void initTagTable() {

        tagTable = new Hashtable<>();

        tagTable.put((short) 0x3E03, false);
        tagTable.put((short) 0x2E0B, false);
        tagTable.put((short) 0x2E0E, false);
        tagTable.put((short) 0x2E0A, false);
        tagTable.put((short) 0x2E09, false);
        tagTable.put((short) 0x2E0D, false);
        tagTable.put((short) 0x2E0C, false);
        tagTable.put((short) 0x3E07, false);
        tagTable.put((short) 0x2E06, false);
        tagTable.put((short) 0x2E05, false);
        tagTable.put((short) 0x3E08, false);
        tagTable.put((short) 0x3E12, false);
        tagTable.put((short) 0x2E14, false);
        tagTable.put((short) 0x11A4, false);
        tagTable.put((short) 0x01A5, false);
    }

    /**
     * Builds a RegAssertion from the buffer, or throws the first AuthException raised while
     * checking tags, lengths or required elements.
     */
    public RegAssertion decode(byte[] whole) {
        try {

            RegAssertion assertion;

            assertion = new RegAssertion();

            // The root tag must be 0x3E01 at offset 0; the children are then decoded with 0x3E01
            // as their parent.
            if (TLVHelper.readShort3(whole, 0) != (short) 0x3E01) {
                throw new AuthException(AAIDList.xorDecode(""));
            }
            // The table is reset only after the root tag passes, giving every decode a fresh table
            // before any child decoder looks up a tag.
            initTagTable();

            int len = (int) TLVHelper.readShort(whole, 2);

            int offset = 4;

            int totalDecodedLen = 0;

            int decodedLen;

            // Children start right after the 4-byte root header; each pass adds the child's full
            // size, header included, to both the running total and the offset.
            do {
                decodedLen = decodeElement(assertion, whole, offset, (short) 0x3E01);
                totalDecodedLen += decodedLen;
                offset += decodedLen;

            } while (totalDecodedLen < len);

            // The children must add up exactly to the root's declared length, mirroring the rule
            // each group applies to its own children.
            if (totalDecodedLen != len) {
                throw new AuthException(BuildConfig.decodeString(""));
            }

            try {
                // Required tags are checked only after the whole buffer parses, so a structural
                // error is reported before a missing one.
                validateRequiredTags();
            } catch (AuthException e1) {
                throw e1;
            }
            return assertion;
        } catch (Throwable thrown) {
            // Every throwable, AuthException included, leaves decode unchanged even though decode
            // declares no checked exception.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; T is
        // inferred as RuntimeException at the call site, and the RuntimeException return type lets
        // decode write throw sneakyThrow(thrown).
        throw (T) thrown;
    }
}
