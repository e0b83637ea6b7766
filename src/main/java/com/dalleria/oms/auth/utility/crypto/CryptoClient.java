/*
 * Builds the client's encrypted requests and parses its encrypted replies, all keyed to the
 * device's phone number. Outgoing messages start from a 13-byte header and pass through
 * codec.encryptMessage. Replies are opened with codec.decryptMessage and read as length-prefixed
 * fields. keyWrapper is created only in createNonceRequest, so that call has to come before
 * verifyCertificate or loadSession. certificate and publicKey stay null until verifyCertificate
 * fills them.
 */
package com.dalleria.oms.auth.utility.crypto;

import android.content.Context;


import com.dalleria.oms.asm.context.CustomCmdsContext;
import com.dalleria.oms.auth.message.SignCommand;

public class CryptoClient implements ErrorCodes
{
    private String deviceId;
    public SecureChannel codec = new SecureChannel();
    private KeyWrapper keyWrapper;
    private byte[] nonce;
    private byte[] sessionKey;
    private byte[] cardKey;
    public byte[] certificate;
    public byte[] publicKey;
    private byte[] expectedDigest;

    public CryptoClient() {
    }

    public CryptoClient(final Context context) {
        CarrierInfo.loadCarrierInfo(context);
    }

    public CryptoClient(final String s, final Context context) {
        CarrierInfo.setCarrierInfo(s, context);
    }

    // Fits the device id into 12 bytes, right-padded with spaces
    private byte[] buildDeviceIdBytes() {
        this.deviceId = CarrierInfo.getPhoneNumber();
        final byte[] bytes = this.deviceId.getBytes();
        final byte[] values = new byte[12];
        // A 13-byte number loses its last byte. Lengths outside 10 to 13 match no branch and
        // return twelve zero bytes. Example: a 10-byte number gets 32 (a space) at indexes 10 and
        // 11.
        if (bytes.length == 10) {
            System.arraycopy(bytes, 0, values, 0, 10);
            values[10] = 32;
            values[11] = 32;
        } else if (bytes.length == 11) {
            System.arraycopy(bytes, 0, values, 0, 11);
            values[11] = 32;
        } else if (bytes.length == 12) {
            System.arraycopy(bytes, 0, values, 0, 12);
        } else if (bytes.length == 13) {
            System.arraycopy(bytes, 0, values, 0, 12);
        }
        return values;
    }

    /**
     * Passes only when the window from offset of the given length lies inside array. Comparing
     * offset with array.length - length avoids the int overflow that offset + length could hit.
     * Callers pass lengths read from signed bytes, so a negative length is rejected here.
     */
    private static void checkRange(final byte[] array, final int offset, final int length) throws CryptoException {
        if (array == null || offset < 0 || length < 0 || offset > array.length - length) {
            throw new CryptoException(SignCommand.decryptString(""));
        }
    }

    /**
     * Byte 0 is the fallback network type and bytes 1 to 12 are the padded device id.
     */
    private byte[] buildHeader() {
        final byte[] buildDeviceIdBytes = this.buildDeviceIdBytes();
        final byte[] array = new byte[13];
        array[0] = CarrierInfo.getFallbackNetworkType();
        System.arraycopy(buildDeviceIdBytes, 0, array, 1, 12);
        return array;
    }

    /**
     * Drops a two-byte prefix, unwraps the rest, then reads three fields: a two-byte big-endian
     * certificate length and the certificate, a two-byte public-key length and the key, and a
     * one-byte digest length and the digest. It returns 0 when the digest equals the HMAC of the
     * bytes before the digest-length byte, and -206 otherwise. certificate and publicKey are
     * stored even on a mismatch.
     */
    public int verifyCertificate(final byte[] array) throws CryptoException {
        final byte[] decryptMessage = this.codec.decryptMessage(array);
        checkRange(decryptMessage, 0, 2);
        final byte[] array2 = new byte[decryptMessage.length - 2];
        System.arraycopy(decryptMessage, 2, array2, 0, array2.length);
        final byte[] unwrap = this.keyWrapper.unwrap(array2);
        checkRange(unwrap, 0, 2);
        // Example: bytes 0x01 and 0x02 give n = 1 * 256 + 2 = 258.
        final int n = (unwrap[0] & 0xFF) * 256 + (unwrap[1] & 0xFF);
        // The n + 2 also covers the two length bytes after the certificate, so reading unwrap[n2]
        // and unwrap[n2 + 1] stays in range.
        checkRange(unwrap, 2, n + 2);
        System.arraycopy(unwrap, 2, this.certificate = new byte[n], 0, n);
        final int n2 = 2 + n;
        final int n3 = (unwrap[n2] & 0xFF) * 256 + (unwrap[n2 + 1] & 0xFF);
        checkRange(unwrap, n2 + 2, n3 + 1);
        System.arraycopy(unwrap, n2 + 2, this.publicKey = new byte[n3], 0, n3);
        final int n4 = n2 + 2 + n3;
        final int n5 = unwrap[n4] & 0xFF;
        checkRange(unwrap, n4 + 1, n5);
        System.arraycopy(unwrap, n4 + 1, this.expectedDigest = new byte[n5], 0, n5);
        final byte[] array3 = new byte[2 + n + 2 + n3];
        System.arraycopy(unwrap, 0, array3, 0, array3.length);
        final byte[] hmac = this.codec.hmac(this.keyWrapper.macKey, array3);
        if (!CryptoUtils.bytesEqual(this.expectedDigest, hmac)) {
            return -206;
        }
        return 0;
    }

    /**
     * Decrypted layout: 12 bytes, a length byte at index 12, the card key, a length byte with that
     * many bytes, two blocks each with a two-byte big-endian length, then a one-byte length and
     * the wrapped session key. The first 13 + n + 1 + n3 bytes form array2, which goes to
     * KSNative.C together with the two blocks. The session key must unwrap under the card key to
     * exactly the 12-byte device id, otherwise an Exception is thrown.
     */
    public void loadSession(final byte[] array) throws Exception {
        final byte[] decryptMessage = this.codec.decryptMessage(array);
        checkRange(decryptMessage, 0, 13);
        final int n = decryptMessage[12] & 0xFF;
        checkRange(decryptMessage, 13, n + 1);
        System.arraycopy(decryptMessage, 13, this.cardKey = new byte[n], 0, n);
        final int n2 = 13 + n;
        final int n3 = decryptMessage[n2] & 0xFF;
        checkRange(decryptMessage, n2 + 1, n3 + 2);
        final int n4 = n2 + 1 + n3;
        final int signedLength = n + 13 + 1 + n3;
        checkRange(decryptMessage, 0, signedLength);
        final byte[] array2 = new byte[signedLength];
        System.arraycopy(decryptMessage, 0, array2, 0, signedLength);
        final int n5 = decryptMessage[n4] & 0xFF;
        final int n6 = n4 + 1;
        final int n7 = decryptMessage[n6] & 0xFF;
        final int n8 = n6 + 1;
        checkRange(decryptMessage, n8, n5 * 256 + n7 + 2);
        final byte[] array3 = new byte[n5 * 256 + n7];
        System.arraycopy(decryptMessage, n8, array3, 0, array3.length);
        final int n9 = n8 + array3.length;
        final int n10 = decryptMessage[n9] & 0xFF;
        final int n11 = n9 + 1;
        final int n12 = decryptMessage[n11] & 0xFF;
        final int n13 = n11 + 1;
        checkRange(decryptMessage, n13, n10 * 256 + n12 + 1);
        final byte[] array4 = new byte[n10 * 256 + n12];
        System.arraycopy(decryptMessage, n13, array4, 0, array4.length);
        final int n14 = n13 + array4.length;
        KSNative.C(array3, array2, array4);
        // decryptMessage[n14] is a signed byte, so a length of 128 or more reads as negative and
        // checkRange throws. Once the check passes, the same value sizes sessionKey.
        checkRange(decryptMessage, n14 + 1, decryptMessage[n14]);
        System.arraycopy(decryptMessage, n14 + 1, this.sessionKey = new byte[decryptMessage[n14]], 0, this.sessionKey.length);
        this.keyWrapper.setKey(this.cardKey);
        final byte[] buildDeviceIdBytes = this.buildDeviceIdBytes();
        final byte[] unwrap = this.keyWrapper.unwrap(this.sessionKey);
        if (!CryptoUtils.bytesEqual(unwrap, buildDeviceIdBytes)) {
            throw new Exception(SignCommand.decryptString(""));
        }
    }

    /**
     * Each call replaces keyWrapper and the nonce. The plain message is the header, one length
     * byte and the nonce, which is 13 + 1 + nonce.length bytes.
     */
    public byte[] createNonceRequest() throws CryptoException {
        final byte[] buildHeader = this.buildHeader();
        this.keyWrapper = new KeyWrapper();
        this.nonce = this.keyWrapper.createWrappedKey();
        final byte[] array = new byte[13 + 1 + this.nonce.length];
        System.arraycopy(buildHeader, 0, array, 0, buildHeader.length);
        array[13] = (byte)this.nonce.length;
        System.arraycopy(this.nonce, 0, array, 13 + 1, this.nonce.length);
        return this.codec.encryptMessage(array);
    }

    /**
     * The file size is prefixed as two big-endian bytes. Example: a 300-byte file gives 0x01 then
     * 0x2C.
     */
    public byte[] buildLoginRequest(final String s) throws CryptoException {
        final byte[] file = CryptoUtils.readFile(com.priretec.fido.sw.asm.api.StringBuilderFactory.create(0, s).append(CustomCmdsContext.decodeString("")).toString());
        final byte[] array = new byte[file.length + 2];
        array[0] = (byte)(file.length >> 8 & 0xFF);
        array[1] = (byte)(file.length & 0xFF);
        System.arraycopy(file, 0, array, 2, file.length);
        return this.codec.encryptMessage(array);
    }

    /**
     * Returns the bytes after a one-byte length prefix and ignores anything after them. A prefix
     * of 0 gives an empty array. A prefix byte of 0x80 or above is negative and checkRange rejects
     * it.
     */
    public byte[] extractField(final byte[] array) throws CryptoException {
        final byte[] decryptMessage = this.codec.decryptMessage(array);
        checkRange(decryptMessage, 0, 1);
        checkRange(decryptMessage, 1, decryptMessage[0]);
        final byte[] array2 = new byte[decryptMessage[0]];
        System.arraycopy(decryptMessage, 0 + 1, array2, 0, array2.length);
        return array2;
    }

    /**
     * Sends the 13-byte header alone, the same bytes that buildRegistration sends.
     */
    public byte[] buildRequest() throws CryptoException {
        final byte[] buildHeader = this.buildHeader();
        return this.codec.encryptMessage(buildHeader);
    }

    public byte[] getPublicKey() {
        return this.publicKey;
    }

    public int checkResponse(final byte[] array) throws CryptoException {
        return this.codec.parseMessage(array);
    }

    public byte[] buildRegistration() throws CryptoException {
        final byte[] buildHeader = this.buildHeader();
        return this.codec.encryptMessage(buildHeader);
    }

    public byte[] getCertificate() {
        return this.certificate;
    }

    public byte[] getPayloadInfo() throws CryptoException {
        return this.codec.buildHandshake();
    }
}
