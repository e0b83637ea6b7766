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
    private static final String TAG = "SignCmd";
    private Byte mode;
    private byte[] extra;
    private byte[] payload;
    private byte[] attestation;
    private byte[] signature;
    private byte[] nonce;
    private byte[][] chunks;

    // XOR-decodes a string, alternating two keys from the last character backwards
    public static String decryptString(String string) {
        int length = string.length();
        char[] newchar = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            newchar[i] = (char) (string.charAt(i) ^ 0x5e);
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
        try {
            SignCommand cmd = new SignCommand();

            if (b == null) {
                OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
                OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                throw new AuthException();
            }

            short sTag, sLength;
            int index = 0;

            // ENVELOPE
            sTag = TLVHelper.getTag(b, index);
            if (sTag != 13315) {
                OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
                OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                throw new AuthException(decryptString(""));
            }
            index += 2;
            sLength = TLVHelper.getLength(b, index);
            if (sLength + 4 != b.length) {
                OnePassLogger.e(TAG, DerParser.decode(""), decryptString(""));
                OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
                throw new AuthException(DerParser.decode(""));
            }
            index += 2;

            // MODE
            sTag = TLVHelper.getTag(b, index);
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
            cmd.setMode(b[index]);

            index += sLength;   // length of mode

            // EXTRA
            sTag = TLVHelper.getTag(b, index);
            if (sTag == 10244) {
                index += 2;
                sLength = TLVHelper.getTag(b, index);
                cmd.setExtra(TLVHelper.getValue(b, index + 2, sLength));
                index += sLength + 2;
                sTag = TLVHelper.getTag(b, index);
            }

            // PAYLOAD
            if (sTag != 11786) {
                OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
                OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                throw new AuthException(decryptString(""));
            }
            index += 2;
            sLength = TLVHelper.getTag(b, index);
            cmd.setPayload(TLVHelper.getValue(b, index + 2, sLength));
            index += sLength + 2;

            // ATTESTATION
            sTag = TLVHelper.getTag(b, index);
            if (sTag == 10256) {
                index += 2;
                sLength = TLVHelper.getTag(b, index);
                cmd.setAttestation(TLVHelper.getValue(b, index + 2, sLength));
                index += sLength + 2;
                sTag = TLVHelper.getTag(b, index);
            }

            // SIGNATURE
            if (sTag != 10245) {
                OnePassLogger.e(TAG, DerParser.decode(""), decryptString(""));
                OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
                throw new AuthException(DerParser.decode(""));
            }
            index += 2;
            sLength = TLVHelper.getTag(b, index);
            cmd.setSignature(TLVHelper.getValue(b, index + 2, sLength));
            index += sLength + 2;

            if (index == b.length) {
                OnePassLogger.i(TAG, decryptString(""), DerParser.decode(""));    // no nonce and chunk data
                cmd.setNonce(null);
                cmd.setChunks((byte[][]) null);
                OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                return cmd;
            }

            sTag = TLVHelper.getTag(b, index);
            // NONCE
            if (sTag == 10243) {
                index += 2;
                sLength = TLVHelper.getTag(b, index);
                cmd.setNonce(TLVHelper.getValue(b, index + 2, sLength));
                index += sLength + 2;

                if (index == b.length) {
                    OnePassLogger.i(TAG, decryptString(""), DerParser.decode(""));    // no chunk data
                    cmd.setChunks((byte[][]) null);
                    OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                    return cmd;
                }
                sTag = TLVHelper.getTag(b, index);
            }

            // CHUNKS
            if (sTag != 10241) {
                OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
                OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
                throw new AuthException(decryptString(""));
            }

            List<byte[]> _chunks = new ArrayList<byte[]>();

            do {
                sLength = TLVHelper.getLength(b, index + 2);
                byte[] chunk = ByteHelper.copyByteArray(b, index + 4, sLength);
                _chunks.add(chunk);
                index += sLength + 4;
            } while (index != b.length && TLVHelper.getTag(b, index) == 10241);

            cmd.setChunks(_chunks.toArray(new byte[0][]));
            if (index != b.length) {
                OnePassLogger.e(TAG, DerParser.decode(""), decryptString(""));
                OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
                throw new AuthException(DerParser.decode(""));
            }

            OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
            return cmd;
        } catch (IndexOutOfBoundsException e) {
            OnePassLogger.e(TAG, decryptString(""), DerParser.decode("") + e.getMessage());
            OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
            OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
            throw new AuthException(decryptString(""));
        }
    }

    /**
     * @return length of chunks
     */
    public short getChunksLength() {
        OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
        int length = 0;

        if (chunks != null)
            for (int i = 0; i < chunks.length; i++)
                length += 2 + chunks[i].length;

        OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
        return (short) length;
    }

    /**
     * @return mode
     */
    public Byte getMode() {
        return mode;
    }

    /**
     * @param mode mode
     */
    public void setMode(Byte mode) {
        this.mode = mode;
    }

    /**
     *
     * @param payload payload
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * @param chunks chunks
     */
    public void setChunks(byte[][] chunks) {
        this.chunks = chunks;
    }

    /**
     * @return true if command is valid
     */
    public boolean validate() throws AuthException {
        OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));

        if (mode == null) {
            OnePassLogger.e(TAG, DerParser.decode(""), decryptString(""));
            OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
            throw new AuthException(DerParser.decode(""));
        }

        if (payload == null) {
            OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
            OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
            throw new AuthException(decryptString(""));
        }

        if (signature == null) {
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
        if (received == null)
            return false;

        if (!FIDODebug.isEqual(this.extra, received.getExtra()))
            return false;
        if (!FIDODebug.isEqual(this.mode, received.getMode()))
            return false;
        if (!FIDODebug.isEqual(this.payload, received.getPayload()))
            return false;
        if (!FIDODebug.isEqual(this.signature, received.getSignature()))
            return false;
        if (!FIDODebug.isEqual(this.attestation, received.getAttestation()))
            return false;
        if (!FIDODebug.isEqual(this.nonce, received.getNonce()))
            return false;
        if (!FIDODebug.isEqual(this.chunks, received.getChunks()))
            return false;
        return true;
    }

    /**
     * @return payload
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * @return chunks
     */
    public byte[][] getChunks() {
        return chunks;
    }

    /**
     * @param attestation attestation
     */
    public void setAttestation(byte[] attestation) {
        this.attestation = attestation;
    }

    public byte[] toBytes() throws AuthException {
        OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
        try {
            short nLength = (short) this.computeLength();
            byte[] buffer = new byte[nLength];

            // ENVELOPE
            TLVHelper.setTag((short) 13315, buffer, (short) 0x00);
            TLVHelper.setLength((short) (nLength - 4), buffer, (short) 0x02);

            // MODE
            TLVHelper.setTag((short) 10253, buffer, (short) 0x04);
            TLVHelper.setLength((short) 0x01, buffer, (short) 0x06);
            buffer[8] = this.mode;

            int index = 9;
            // EXTRA
           if (this.extra != null) {
                TLVHelper.setTag((short) 10244, buffer, index);
                TLVHelper.setLength((short) this.extra.length, buffer, index + 2);
                TLVHelper.setValue(this.extra, buffer, index + 4);
                index += this.extra.length + 4;
            }

            // PAYLOAD
            TLVHelper.setTag((short) 11786, buffer, index);
            TLVHelper.setLength((short) this.payload.length, buffer, index + 2);
            TLVHelper.setValue(this.payload, buffer, index + 4);
            index += this.payload.length + 4;

            // ATTESTATION
            if (this.attestation != null) {
                TLVHelper.setTag((short) 10256, buffer, index);
                TLVHelper.setLength((short) this.attestation.length, buffer, index + 2);
                TLVHelper.setValue(this.attestation, buffer, index + 4);
                index += this.attestation.length + 4;
            }

            // SIGNATURE
            TLVHelper.setTag((short) 10245, buffer, index);
            TLVHelper.setLength((short) this.signature.length, buffer, index + 2);
            TLVHelper.setValue(this.signature, buffer, index + 4);
            index += this.signature.length + 4;

            // NONCE
            if (this.nonce != null) {
                TLVHelper.setTag((short) 10243, buffer, index);
                TLVHelper.setLength((short) this.nonce.length, buffer, index + 2);
                TLVHelper.setValue(this.nonce, buffer, index + 4);
                index += this.nonce.length + 4;
            }

            // CHUNKS
            if (this.chunks != null) {
                for (int i = 0; i < this.chunks.length; i++) {
                    TLVHelper.setTag((short) 10241, buffer, index);
                    TLVHelper.setLength((short) this.chunks[i].length, buffer, index + 2);
                    TLVHelper.setValue(this.chunks[i], buffer, index + 4);
                    index += this.chunks[i].length + 4;
                }
            }

            if (index != nLength) {
                OnePassLogger.e(TAG, DerParser.decode(""), decryptString(""));
                OnePassLogger.d(TAG, DerParser.decode(""), decryptString(""));
                throw new AuthException(DerParser.decode(""));
            }

            OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
            return buffer;
        } catch (IndexOutOfBoundsException e) {
            OnePassLogger.e(TAG, decryptString(""), DerParser.decode("") + e.getMessage());
            OnePassLogger.e(TAG, decryptString(""), DerParser.decode(""));
            throw new AuthException(decryptString(""));
        }
    }

    /**
     * @return signature
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * @param signature signature
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    /**
     * @return attestation
     */
    public byte[] getAttestation() {
        return attestation;
    }

    /**
     * @return nonce
     */
    public byte[] getNonce() {
        return nonce;
    }

    /**
     * @param nonce nonce
     */
    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    /**
     * @return extra
     */
    public byte[] getExtra() {
        return extra;
    }

    /**
     * @param extra extra
     */
    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    /**
     * @return total encoded length including envelope
     */
    public short computeLength() throws AuthException {
        OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));

        try {
            this.validate();
        } catch (AuthException e) {
            OnePassLogger.e(TAG, decryptString(""), DerParser.decode("") + e.getMessage());
            OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
            throw e;
        }

        short nLength = (short) (4 + 5);        // envelope tag (2) + length (2) + mode tag(2) + mode length(2) + mode length
        if (this.extra != null)
            nLength += this.extra.length + 4;   // value + tag(2) + length (2)
        nLength += this.payload.length + 4;
        if (this.attestation != null)
            nLength += this.attestation.length + 4;
        nLength += this.signature.length + 4;
        if (this.nonce != null)
            nLength += this.nonce.length + 4;
        if (this.chunks != null)
            for (int i = 0; i < this.chunks.length; i++)
                nLength += this.chunks[i].length + 4;

        OnePassLogger.d(TAG, decryptString(""), DerParser.decode(""));
        return nLength;
    }

    @Override
    public String toString() {
        return DerParser.decode("") + mode + decryptString("") + Arrays.toString(extra) +
                DerParser.decode("") + Arrays.toString(payload) + decryptString("") + Arrays.toString(attestation) +
                DerParser.decode("") + Arrays.toString(signature) + decryptString("") + Arrays.toString(nonce) +
                DerParser.decode("") + Arrays.toString(chunks) + decryptString("");
    }

    public static String decodeString(String s) {
        return s;
    }
}
