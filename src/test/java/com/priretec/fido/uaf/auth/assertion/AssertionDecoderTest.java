/*
 * Builds UAFV1TLV registration and authentication assertions byte by byte, decodes them with
 * RegAssertionDecoder and AuthAssertionDecoder, checks every field, and re-encodes them expecting
 * the same bytes. tlv nests records by wrapping the output of inner tlv calls, and le writes the
 * counters, so each test spells out the exact layout the decoders read. The rejection cases cover
 * a missing signature, the wrong outer tag, and a transaction content hash that doesn't fit the
 * authentication mode.
 */
package com.priretec.fido.uaf.auth.assertion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.priretec.fido.uaf.auth.common.AuthException;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

/** UAFV1TLV assertions: a TLV as the authenticator writes it in, the same fields out, and back. */
public class AssertionDecoderTest {
    private static final byte[] AAID = "ABCD#0001".getBytes();
    private static final byte[] FC = {1, 2, 3, 4, 5, 6, 7, 8};
    private static final byte[] KEY_ID = {9, 9, 9, 9};
    private static final byte[] PUB_KEY = {4, 10, 11, 12, 13};
    private static final byte[] SIG = {20, 21, 22};
    private static final byte[] NONCE = {30, 31, 32, 33, 34, 35, 36, 37};

    /** tag, length (both little-endian), value */
    private static byte[] tlv(int tag, byte[]... values) {
        // All value arrays are concatenated before the header is written, because the length field
        // must cover them together; for example tlv(0x2E06, SIG) gives 06 2E 03 00 14 15 16.
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        for (byte[] v : values) value.write(v, 0, v.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag & 0xff);
        out.write(tag >> 8);
        out.write(value.size() & 0xff);
        out.write(value.size() >> 8);
        out.write(value.toByteArray(), 0, value.size());
        return out.toByteArray();
    }

    /**
     * Writes the n low bytes of v, least significant first: le(1, 4) is 01 00 00 00.
     */
    private static byte[] le(int v, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (v >> (8 * i));
        return b;
    }

    private static byte[] regTlv() {
        // The fields are a two-byte version, a one-byte mode, a two-byte signature algorithm and a
        // two-byte key format, each little-endian, which is why 0x00, 0x01 reads back as 0x100.
        byte[] info = {1, 0, 1, 2, 0, 0x00, 0x01};   // version 1, mode 1, sig alg 2, public key format 0x100
        // The key registration data record (0x3E03) holds the AAID, the info bytes, the final
        // challenge, the key ID, the sign and registration counters (0 and 1, four bytes each) and
        // the public key, in that order.
        byte[] krd = tlv(0x3E03, tlv(0x2E0B, AAID), tlv(0x2E0E, info), tlv(0x2E0A, FC), tlv(0x2E09, KEY_ID),
                tlv(0x2E0D, le(0, 4), le(1, 4)), tlv(0x2E0C, PUB_KEY));
        // The outer 0x3E01 record holds the key registration data and an attestation record that
        // contains only the signature.
        return tlv(0x3E01, krd, tlv(0x3E08, tlv(0x2E06, SIG)));
    }

    @Test
    public void registrationAssertionDecodesToItsFieldsAndEncodesBack() throws AuthException {
        byte[] tlv = regTlv();
        RegAssertion assertion = new RegAssertionDecoder().decode(tlv);

        assertArrayEquals(AAID, assertion.getAAID());
        assertEquals(1, (short) assertion.getAuthenticatorVersion());
        assertEquals(1, (byte) assertion.getAuthenticationMode());
        assertEquals(2, (short) assertion.getSignatureAlgAndEncoding());
        assertEquals(0x100, (short) assertion.getPublicKeyAlgAndEncoding());
        assertArrayEquals(FC, assertion.getFinalChallenge());
        assertArrayEquals(KEY_ID, assertion.getKeyId());
        assertEquals(0, (int) assertion.getSignCounter());
        assertEquals(1, (int) assertion.getRegCounter());
        assertArrayEquals(PUB_KEY, assertion.getPublicKey());
        assertArrayEquals(SIG, assertion.getSignature());
        // With nothing but a signature inside the attestation record, the decoder reports the
        // attestation as not basic full.
        assertFalse(assertion.isAttestationBasicFull());
        // Re-encoding must reproduce every tag, length and field order, or the bytes differ from
        // the input.
        assertArrayEquals(tlv, assertion.encodeAssertion());
    }

    @Test
    public void registrationAssertionWithoutRequiredTagsIsRejected() {
        // The key registration data holds only the AAID and there is no attestation record, so
        // required tags are missing.
        byte[] noSignature = tlv(0x3E01, tlv(0x3E03, tlv(0x2E0B, AAID)));
        assertThrows(AuthException.class, () -> new RegAssertionDecoder().decode(noSignature));
        // 0x3E02 is the outer tag this file uses for authentication assertions, so the
        // registration decoder refuses it.
        assertThrows(AuthException.class, () -> new RegAssertionDecoder().decode(tlv(0x3E02, AAID)));
    }

    /**
     * Passing no trHash still writes a 0x2E10 record, with length 0; the info bytes here end after
     * the signature algorithm.
     */
    private static byte[] authTlv(int mode, byte[]... trHash) {
        byte[] info = {1, 0, (byte) mode, 2, 0};
        byte[] signed = tlv(0x3E04, tlv(0x2E0B, AAID), tlv(0x2E0E, info), tlv(0x2E0F, NONCE), tlv(0x2E0A, FC),
                tlv(0x2E10, trHash), tlv(0x2E09, KEY_ID), tlv(0x2E0D, le(7, 4)));
        // The signature record sits beside the signed data inside 0x3E02, not inside it.
        return tlv(0x3E02, signed, tlv(0x2E06, SIG));
    }

    @Test
    public void authenticationAssertionDecodesToItsFieldsAndEncodesBack() throws AuthException {
        byte[] tlv = authTlv(1);
        AuthAssertion assertion = new AuthAssertionDecoder().decode(tlv);

        assertArrayEquals(AAID, assertion.getAAID());
        assertEquals(1, assertion.getAuthenticationMode());
        assertEquals(2, (short) assertion.getSignatureAlgAndEncoding());
        assertArrayEquals(NONCE, assertion.getAuthnrNonce());
        assertArrayEquals(FC, assertion.getFinalChallenge());
        assertNull(assertion.getTrContentHash());
        assertArrayEquals(KEY_ID, assertion.getKeyId());
        assertEquals(7, (int) assertion.getSignCounter());
        assertArrayEquals(SIG, assertion.getSignature());
        // The signed data is the whole 0x3E04 record, header included: the input minus the 4-byte
        // outer header and the signature record's 4-byte header and value.
        byte[] signedData = new byte[tlv.length - 4 - 4 - SIG.length];
        System.arraycopy(tlv, 4, signedData, 0, signedData.length);
        assertArrayEquals(signedData, assertion.getSignedData());
        assertArrayEquals(tlv, assertion.encodeSignedAssertion());
    }

    @Test
    public void transactionModeNeedsTheContentHash() throws AuthException {
        byte[] hash = {1, 1, 1};
        assertArrayEquals(hash, new AuthAssertionDecoder().decode(authTlv(2, hash)).getTrContentHash());
        // Mode 2 with an empty hash record is refused, and mode 1 with a hash present is refused
        // too.
        assertThrows(AuthException.class, () -> new AuthAssertionDecoder().decode(authTlv(2)));
        assertThrows(AuthException.class, () -> new AuthAssertionDecoder().decode(authTlv(1, hash)));
    }
}
