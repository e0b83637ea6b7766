/*
 * Parses and builds a sign command encoded as tag-length-value fields. parse walks a byte buffer
 * field by field into a SignCommand, and toBytes writes the same fields back in the same order.
 * The order is fixed: envelope, authenticator index, optional app ID, final challenge hash,
 * optional transaction content, access token, optional uvToken, then any key handles.
 * computeLength runs validate and sums the field sizes, so toBytes can allocate an exact buffer
 * and check its final write position against it. Malformed input and failed checks surface as
 * AuthException, and sameAs compares every field of two commands.
 */
package com.dalleria.oms.auth.message;

import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.auth.utility.crypto.DerParser;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.ByteHelper;
import etri.fido.auth.utility.TLVHelper;
import com.priretec.fido.uaf.util.FIDODebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SignCommand {
    /**
     * Log tag passed to every OnePassLogger call in this class.
     */
    private static final String TAG = "SignCmd";
    /**
     * Boxed so that null means not set; validate rejects null, and toBytes writes it as the single
     * byte at offset 8.
     */
    private Byte authenticatorIndex;
    private byte[] appId;
    private byte[] finalChallengeHash;
    private byte[] transactionContent;
    private byte[] khAccessToken;
    private byte[] uvToken;
    /**
     * One array per key handle, in received order; parse leaves it null when the input ends before
     * any key handle tag.
     */
    private byte[][] keyHandles;

    // XOR-decodes a string, alternating two keys from the last character backwards
    public static String decryptString(String string) {
        int length = string.length();
        char[] newchar = new char[length];
        // Keys are picked by distance from the end: for a three-character string, index 2 is XORed
        // with 0x5e, index 1 with 0xf and index 0 with 0x5e again. Because XOR undoes itself,
        // running the method twice returns the input.
        for (int i = length - 1; i >= 0; i--) {
            newchar[i] = (char) (string.charAt(i) ^ 0x5e);
            // This decrement and the loop's own decrement move two positions per pass; the break
            // keeps an odd-length string from writing index -1.
            i--;
            if (i < 0) break;
            newchar[i] = (char) (string.charAt(i) ^ 0xf);
        }
        return new String(newchar);
    }
    /**
     * @param b bytes
     * @return parse message of sign
     */
    public static SignCommand parse(byte[] b) throws AuthException {
        OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
        // The try spans every read, so a read past the end of b, for example a length larger than
        // the bytes that remain, ends in the AuthException thrown from the catch below.
        try {
            SignCommand cmd = new SignCommand();

            // A null buffer is rejected before any TLV read.
            if (b == null) {
                OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
                OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                throw new AuthException();
            }

            short sTag, sLength;
            // index is the offset of the next tag; each field moves it past a 2-byte tag, a 2-byte
            // length and the value.
            int index = 0;

            // ENVELOPE
            sTag = TLVHelper.getTag(b, index);
            // The buffer must open with envelope tag 13315.
            if (sTag != 13315) {
                OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
                OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                throw new AuthException(decryptString(""));
            }
            index += 2;
            sLength = TLVHelper.getLength(b, index);
            // The envelope length counts every byte after its own 4-byte header, so a 100-byte
            // buffer must carry 96 here; extra or missing bytes fail now rather than partway
            // through.
            if (sLength + 4 != b.length) {
                OnePassLogger.e(TAG, DerParser.decode(""), decryptString(""));
                OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
                throw new AuthException(DerParser.decode(""));
            }
            index += 2;

            // AUTHENTICATOR INDEX
            sTag = TLVHelper.getTag(b, index);
            // The authenticator index with tag 10253 must come first inside the envelope, and its
            // value must be exactly one byte.
            if (sTag != 10253) {
                OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
                OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                throw new AuthException(decryptString(""));
            }
            index += 2;
            sLength = TLVHelper.getTag(b, index);
            if (sLength != 1) {
                OnePassLogger.e(TAG, DerParser.decode(""), decryptString(""));
                OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
                throw new AuthException(DerParser.decode(""));
            }
            index += 2;
            // index points at the one value byte, which is stored as a boxed Byte.
            cmd.setAuthenticatorIndex(b[index]);

            index += sLength;   // length of authenticatorIndex

            // APP ID
            sTag = TLVHelper.getTag(b, index);
            // The app ID is optional. When tag 10244 is absent, sTag already holds the next tag,
            // and the challenge hash check below tests it without another read.
            if (sTag == 10244) {
                index += 2;
                sLength = TLVHelper.getTag(b, index);
                cmd.setAppId(TLVHelper.getValue(b, index + 2, sLength));
                index += sLength + 2;
                // Reads ahead so that the next check sees the tag following the app ID.
                sTag = TLVHelper.getTag(b, index);
            }

            // FINAL CHALLENGE HASH
            if (sTag != 11786) {
                OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
                OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                throw new AuthException(decryptString(""));
            }
            // The final challenge hash with tag 11786 is required. Its length sits two bytes after
            // the tag and its value starts four bytes after it, so index then skips the length
            // plus 2 more.
            index += 2;
            sLength = TLVHelper.getTag(b, index);
            cmd.setFinalChallengeHash(TLVHelper.getValue(b, index + 2, sLength));
            index += sLength + 2;

            // TRANSACTION CONTENT
            sTag = TLVHelper.getTag(b, index);
            // Transaction content is optional and uses the same look-ahead pattern as the app ID.
            if (sTag == 10256) {
                index += 2;
                sLength = TLVHelper.getTag(b, index);
                cmd.setTransactionContent(TLVHelper.getValue(b, index + 2, sLength));
                index += sLength + 2;
                sTag = TLVHelper.getTag(b, index);
            }

            // KH ACCESS TOKEN
            if (sTag != 10245) {
                OnePassLogger.e(TAG, DerParser.decode(""), decryptString(""));
                OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
                throw new AuthException(DerParser.decode(""));
            }
            // The access token with tag 10245 is required; any other tag at this point has already
            // thrown.
            index += 2;
            sLength = TLVHelper.getTag(b, index);
            cmd.setKhAccessToken(TLVHelper.getValue(b, index + 2, sLength));
            index += sLength + 2;

            // Ending right after the access token is valid. uvToken and key handles are then both
            // set to null.
            if (index == b.length) {
                OnePassLogger.i(TAG, decryptString(""), DerParser.decode(""));    // no uvToken and key handle data
                cmd.setUvToken(null);
                cmd.setKeyHandles((byte[][]) null);
                OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                return cmd;
            }

            sTag = TLVHelper.getTag(b, index);
            // UV TOKEN
            if (sTag == 10243) {
                // The uvToken is optional. If the buffer ends right after it, the command has no
                // key handles.
                index += 2;
                sLength = TLVHelper.getTag(b, index);
                cmd.setUvToken(TLVHelper.getValue(b, index + 2, sLength));
                index += sLength + 2;

                if (index == b.length) {
                    OnePassLogger.i(TAG, decryptString(""), DerParser.decode(""));    // no key handle data
                    cmd.setKeyHandles((byte[][]) null);
                    OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                    return cmd;
                }
                sTag = TLVHelper.getTag(b, index);
            }

            // KEY HANDLES
            if (sTag != 10241) {
                OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
                OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                throw new AuthException(decryptString(""));
            }

            // At least one key handle with tag 10241 must follow here, or the check above throws.
            List<byte[]> keyHandles = new ArrayList<byte[]>();

            // Each pass reads one key handle: length at index + 2, value from index + 4, then
            // index advances by length plus 4. For example, two 32-byte handles starting at offset
            // 60 move index to 96 and then 132. The loop stops at the buffer end or at the first
            // tag that is not 10241.
            do {
                sLength = TLVHelper.getLength(b, index + 2);
                byte[] keyHandle = ByteHelper.copyByteArray(b, index + 4, sLength);
                keyHandles.add(keyHandle);
                index += sLength + 4;
            } while (index != b.length && TLVHelper.getTag(b, index) == 10241);

            // Bytes left after the last key handle make the parse fail, even though the handles
            // are already stored on cmd, which is then dropped.
            cmd.setKeyHandles(keyHandles.toArray(new byte[0][]));
            if (index != b.length) {
                OnePassLogger.e(TAG, DerParser.decode(""), decryptString(""));
                OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
                throw new AuthException(DerParser.decode(""));
            }

            OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
            return cmd;
        } catch (IndexOutOfBoundsException e) {
            // Index overruns in the field reads are reported here and rethrown as AuthException,
            // so callers see one exception type for all malformed input.
            OnePassLogger.e(TAG, decryptString(""), DerParser.decode("") + e.getMessage());
            OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
            OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
            throw new AuthException(decryptString(""));
        }
    }

    /**
     * @return length of keyHandles
     */
    public short getKeyHandlesLength() {
        OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
        // Counts 2 bytes per handle plus its value, unlike the 4-byte tag and length that
        // computeLength adds. Two 32-byte handles give 68, and null keyHandles gives 0.
        int length = 0;

        if (keyHandles != null)
            for (int i = 0; i < keyHandles.length; i++)
                length += 2 + keyHandles[i].length;

        OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
        return (short) length;
    }

    /**
     * @return authenticatorIndex
     */
    public Byte getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    /**
     * @param authenticatorIndex authenticatorIndex
     */
    public void setAuthenticatorIndex(Byte authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    /**
     *
     * @param finalChallengeHash finalChallengeHash
     */
    public void setFinalChallengeHash(byte[] finalChallengeHash) {
        this.finalChallengeHash = finalChallengeHash;
    }

    /**
     * @param keyHandles keyHandles
     */
    public void setKeyHandles(byte[][] keyHandles) {
        this.keyHandles = keyHandles;
    }

    /**
     * @return true if command is valid
     */
    public boolean validate() throws AuthException {
        OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));

        // Only the three fields that parse requires and toBytes writes unconditionally are
        // checked; the optional fields may be null. Failures throw rather than return false, so
        // true is the only value returned.
        if (authenticatorIndex == null) {
            OnePassLogger.e(TAG, DerParser.decode(""), decryptString(""));
            OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
            throw new AuthException(DerParser.decode(""));
        }

        if (finalChallengeHash == null) {
            OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
            OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
            throw new AuthException(decryptString(""));
        }

        if (khAccessToken == null) {
            OnePassLogger.e(TAG, DerParser.decode(""), decryptString(""));
            OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
            throw new AuthException(DerParser.decode(""));
        }

        OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
        return true;
    }

    /**
     * @param received received command
     * @return true if same
     */
    public boolean sameAs(SignCommand received) {
        // Fields are compared one by one, and the first mismatch returns false.
        if (received == null)
            return false;

        // All seven fields take part, including the optional ones, so two commands match only if
        // each optional field agrees as well.
        if (!FIDODebug.isEqual(this.appId, received.getAppId()))
            return false;
        if (!FIDODebug.isEqual(this.authenticatorIndex, received.getAuthenticatorIndex()))
            return false;
        if (!FIDODebug.isEqual(this.finalChallengeHash, received.getFinalChallengeHash()))
            return false;
        if (!FIDODebug.isEqual(this.khAccessToken, received.getKhAccessToken()))
            return false;
        if (!FIDODebug.isEqual(this.transactionContent, received.getTransactionContent()))
            return false;
        if (!FIDODebug.isEqual(this.uvToken, received.getUvToken()))
            return false;
        if (!FIDODebug.isEqual(this.keyHandles, received.getKeyHandles()))
            return false;
        return true;
    }

    /**
     * @return finalChallengeHash
     */
    public byte[] getFinalChallengeHash() {
        return finalChallengeHash;
    }

    /**
     * @return keyHandles
     */
    public byte[][] getKeyHandles() {
        return keyHandles;
    }

    /**
     * @param transactionContent transactionContent
     */
    public void setTransactionContent(byte[] transactionContent) {
        this.transactionContent = transactionContent;
    }

    public byte[] toBytes() throws AuthException {
        OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
        try {
            // computeLength runs validate first, so the required fields are non-null below and the
            // buffer is sized to hold exactly the fields written.
            short nLength = (short) this.computeLength();
            byte[] buffer = new byte[nLength];

            // ENVELOPE
            TLVHelper.setTag((short) 13315, buffer, (short) 0x00);
            // The envelope length excludes its own 4-byte header, matching the check in parse.
            TLVHelper.setLength((short) (nLength - 4), buffer, (short) 0x02);

            // AUTHENTICATOR INDEX
            TLVHelper.setTag((short) 10253, buffer, (short) 0x04);
            TLVHelper.setLength((short) 0x01, buffer, (short) 0x06);
            // Unboxed here; validate has already ruled out null.
            buffer[8] = this.authenticatorIndex;

            // From here each field is written as tag at index, length at index + 2 and value at
            // index + 4, then index advances by value length plus 4. The order matches what parse
            // expects.
            int index = 9;
            // APP ID
           if (this.appId != null) {
                TLVHelper.setTag((short) 10244, buffer, index);
                TLVHelper.setLength((short) this.appId.length, buffer, index + 2);
                TLVHelper.setValue(this.appId, buffer, index + 4);
                index += this.appId.length + 4;
            }

            // FINAL CHALLENGE HASH
            TLVHelper.setTag((short) 11786, buffer, index);
            TLVHelper.setLength((short) this.finalChallengeHash.length, buffer, index + 2);
            TLVHelper.setValue(this.finalChallengeHash, buffer, index + 4);
            index += this.finalChallengeHash.length + 4;

            // TRANSACTION CONTENT
            if (this.transactionContent != null) {
                TLVHelper.setTag((short) 10256, buffer, index);
                TLVHelper.setLength((short) this.transactionContent.length, buffer, index + 2);
                TLVHelper.setValue(this.transactionContent, buffer, index + 4);
                index += this.transactionContent.length + 4;
            }

            // KH ACCESS TOKEN
            TLVHelper.setTag((short) 10245, buffer, index);
            TLVHelper.setLength((short) this.khAccessToken.length, buffer, index + 2);
            TLVHelper.setValue(this.khAccessToken, buffer, index + 4);
            index += this.khAccessToken.length + 4;

            // UV TOKEN
            if (this.uvToken != null) {
                TLVHelper.setTag((short) 10243, buffer, index);
                TLVHelper.setLength((short) this.uvToken.length, buffer, index + 2);
                TLVHelper.setValue(this.uvToken, buffer, index + 4);
                index += this.uvToken.length + 4;
            }

            // KEY HANDLES
            if (this.keyHandles != null) {
                // Each key handle gets its own tag 10241 entry, matching the repeated-tag loop in
                // parse.
                for (int i = 0; i < this.keyHandles.length; i++) {
                    TLVHelper.setTag((short) 10241, buffer, index);
                    TLVHelper.setLength((short) this.keyHandles[i].length, buffer, index + 2);
                    TLVHelper.setValue(this.keyHandles[i], buffer, index + 4);
                    index += this.keyHandles[i].length + 4;
                }
            }

            // The write position must land exactly on the computed length, tying this method to
            // computeLength.
            if (index != nLength) {
                OnePassLogger.e(TAG, DerParser.decode(""), decryptString(""));
                OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
                throw new AuthException(DerParser.decode(""));
            }

            OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
            return buffer;
        } catch (IndexOutOfBoundsException e) {
            // Index overruns while writing are rethrown as AuthException.
            OnePassLogger.e(TAG, decryptString(""), DerParser.decode("") + e.getMessage());
            OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
            throw new AuthException(decryptString(""));
        }
    }

    /**
     * @return khAccessToken
     */
    public byte[] getKhAccessToken() {
        return khAccessToken;
    }

    /**
     * @param khAccessToken khAccessToken
     */
    public void setKhAccessToken(byte[] khAccessToken) {
        this.khAccessToken = khAccessToken;
    }

    /**
     * @return transactionContent
     */
    public byte[] getTransactionContent() {
        return transactionContent;
    }

    /**
     * @return uvToken
     */
    public byte[] getUvToken() {
        return uvToken;
    }

    /**
     * @param uvToken uvToken
     */
    public void setUvToken(byte[] uvToken) {
        this.uvToken = uvToken;
    }

    /**
     * @return appId
     */
    public byte[] getAppId() {
        return appId;
    }

    /**
     * @param appId appId
     */
    public void setAppId(byte[] appId) {
        this.appId = appId;
    }

    /**
     * @return total encoded length including envelope
     */
    public short computeLength() throws AuthException {
        OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));

        try {
            // Validation comes first so the required arrays read below are non-null; a failure is
            // logged and rethrown unchanged.
            this.validate();
        } catch (AuthException e) {
            OnePassLogger.e(TAG, decryptString(""), DerParser.decode("") + e.getMessage());
            OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
            throw e;
        }

        // Fixed part: 4 bytes of envelope header plus 4 of index tag and length plus 1 index byte.
        // With no app ID, a 32-byte hash, no transaction content, a 16-byte token, no uvToken and
        // one 20-byte handle, the total is 9 + 36 + 20 + 24 = 89.
        short nLength = (short) (4 + 5);        // envelope tag (2) + length (2) + authenticatorIndex tag(2) + authenticatorIndex length(2) + authenticatorIndex length
        if (this.appId != null)
            nLength += this.appId.length + 4;   // value + tag(2) + length (2)
        nLength += this.finalChallengeHash.length + 4;
        if (this.transactionContent != null)
            nLength += this.transactionContent.length + 4;
        nLength += this.khAccessToken.length + 4;
        if (this.uvToken != null)
            nLength += this.uvToken.length + 4;
        // Each key handle adds its own 4-byte tag and length on top of its value.
        if (this.keyHandles != null)
            for (int i = 0; i < this.keyHandles.length; i++)
                nLength += this.keyHandles[i].length + 4;

        OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
        return nLength;
    }

    @Override
    public String toString() {
        // Arrays.toString on the two-dimensional keyHandles prints each inner array's default
        // object string, not its bytes.
        return DerParser.decode("") + authenticatorIndex + decryptString("") + Arrays.toString(appId) +
                DerParser.decode("") + Arrays.toString(finalChallengeHash) + decryptString("") + Arrays.toString(transactionContent) +
                DerParser.decode("") + Arrays.toString(khAccessToken) + decryptString("") + Arrays.toString(uvToken) +
                DerParser.decode("") + Arrays.toString(keyHandles) + decryptString("");
    }

    public static String decodeString(String s) {
        // Returns its argument unchanged.
        return s;
    }
}
