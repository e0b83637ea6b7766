/*
 * Builds and parses DER-wrapped, password-encrypted messages. encryptMessage seals data with
 * CipherEnvelope2, then password-encrypts the result under a fresh 8-byte salt and the current
 * iteration count. It emits SEQUENCE{algorithm header, OCTET STRING}. decrypt walks that outline:
 * parseAlgorithm reads an algorithm OID and its parameters into the instance fields, and
 * decryptBody then uses those fields to choose a PasswordCipher setup. Each parse method returns
 * the bytes it consumed. The instance keeps state, so parsing must precede decryptBody, and values
 * left by one call carry into the next.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.command.RegisterIn;
import com.dalleria.oms.bioserver.context.ContextStrings;

public class CipherTlvCodec {
    public DerCodec der = new DerCodec();
    /**
     * Set by parseAlgorithm to 4, 13 or 15 and read by decryptBody; starts at 15, the mode tied to
     * defaultCipherOid.
     */
    public int cipherMode = 15;
    /**
     * Set only by parseKey during the nested scheme; decryptBody applies it to the keyed cipher in
     * mode 13.
     */
    public int keyCipherMode;
    public byte[] keyData;
    public byte[] salt;
    /**
     * Written into new headers by generateIv and overwritten by parseIv, so after a decrypt the
     * parsed count is reused by the next encryptMessage on the same instance.
     */
    public int iterationCount = 1024;
    public int kdfMode;

    public int getCipherMode() {
        return cipherMode;
    }
    public void setCipherMode(int mode) {
        cipherMode = mode;
    }

    public byte[] encryptMessage(byte[] data, byte[] password, byte[] envelopeKey) throws CryptoException {
        // buildHeader must run before encryptBody: generateIv inside it stores the new random salt
        // that encryptBody reads.
        byte[] header = buildHeader();
        CipherEnvelope2 envelope = new CipherEnvelope2();
        byte[] block = envelope.encryptBlock(data, envelopeKey);
        byte[] body = encryptBody(block, password);
        byte[] joined = new byte[header.length + body.length];
        System.arraycopy(header, 0, joined, 0, header.length);
        System.arraycopy(body, 0, joined, header.length, body.length);
        // The result is SEQUENCE{SEQUENCE{OID, SEQUENCE{OCTET STRING salt, INTEGER count}}, OCTET
        // STRING ciphertext}, the layout that decrypt reads back as mode 15.
        return der.encodeSequence(joined);
    }

    public int parseHeader(byte[] data, int start) throws CryptoException {
        int offset = start;
        TlvInfo info = der.decodeSequence(data, offset);
        // decodeSequence's headerLength covers only the tag and length bytes, so this steps into
        // the sequence body rather than past it.
        offset += info.headerLength;
        info = der.decodeOid(data, offset);
        offset += info.headerLength;
        byte[] oid = info.value;
        // Constants are compared from their third byte, so each is expected to begin with the OID
        // tag and a one-byte length before the value bytes matched here; compareRange returns 0
        // only when all bytes match.
        if (der.compareRange(oid, 0, OidConstants.keyDerivationOid, 2, oid.length) != 0) {
            throw new CryptoException(ContextStrings.decode(""));
        }
        kdfMode = 12;
        offset += parseIv(data, offset);
        return offset - start;
    }

    /**
     * Parses rather than skips: a SEQUENCE holding key-derivation parameters (parseHeader)
     * followed by the inner key algorithm and key bytes (parseKey), the layout of the mode-13
     * scheme.
     */
    public int skipField(byte[] data, int start) throws CryptoException {
        int offset = start;
        TlvInfo info = der.decodeSequence(data, offset);
        offset += info.headerLength;
        offset += parseHeader(data, offset);
        offset += parseKey(data, offset);
        return offset - start;
    }

    public int parseAlgorithm(byte[] data, int start) throws CryptoException {
        int offset = start;
        TlvInfo info = der.decodeSequence(data, offset);
        offset += info.headerLength;
        info = der.decodeOid(data, offset);
        offset += info.headerLength;
        byte[] oid = info.value;
        // Each recognised OID fixes cipherMode; the nested scheme carries key-derivation and key
        // fields, the other two only salt and count, and any other OID throws CryptoException.
        if (der.compareRange(oid, 0, OidConstants.nestedSchemeOid, 2, oid.length) == 0) {
            cipherMode = 13;
            offset += skipField(data, offset);
        } else if (der.compareRange(oid, 0, OidConstants.alternateCipherOid, 2, oid.length) == 0) {
            cipherMode = 4;
            offset += parseIv(data, offset);
        } else if (der.compareRange(oid, 0, OidConstants.defaultCipherOid, 2, oid.length) == 0) {
            cipherMode = 15;
            offset += parseIv(data, offset);
        } else {
            throw new CryptoException(ContextStrings.decode(""));
        }
        return offset - start;
    }

    public int parseIv(byte[] data, int start) throws CryptoException {
        int offset = start;
        TlvInfo info = der.decodeSequence(data, offset);
        offset += info.headerLength;
        info = der.decodeOctetString(data, offset);
        salt = info.value;
        offset += info.headerLength;
        info = der.decodeInteger(data, offset);
        // decodeInteger leaves the big-endian value in the tag field, e.g. content bytes 04 00
        // give 1024.
        iterationCount = info.tag;
        offset += info.headerLength;
        return offset - start;
    }

    /**
     * Unlike the algorithm parsers, the key OID is followed directly by an OCTET STRING with no
     * parameter sequence; its contents become keyData for the mode-13 cipher.
     */
    public int parseKey(byte[] data, int start) throws CryptoException {
        int offset = start;
        TlvInfo info = der.decodeSequence(data, offset);
        offset += info.headerLength;
        info = der.decodeOid(data, offset);
        offset += info.headerLength;
        byte[] oid = info.value;
        if (der.compareRange(oid, 0, OidConstants.alternateCipherOid, 2, oid.length) == 0) {
            keyCipherMode = 4;
        } else if (der.compareRange(oid, 0, OidConstants.defaultCipherOid, 2, oid.length) == 0) {
            keyCipherMode = 15;
        } else {
            throw new CryptoException(RegisterIn.decode(""));
        }
        info = der.decodeOctetString(data, offset);
        keyData = info.value;
        offset += info.headerLength;
        return offset - start;
    }

    public byte[] encryptBody(byte[] data, byte[] password) throws CryptoException {
        PasswordCipher cipher = new PasswordCipher();
        // Reads the salt and iterationCount fields as they stand, so generateIv or parseIv must
        // have set them; no mode is set here, unlike decryptBody.
        byte[] encrypted = cipher.encryptAndWipe(data, password, salt, iterationCount);
        encrypted = der.encodeOctetString(encrypted);
        return encrypted;
    }

    public byte[] buildHeader() {
        // Always writes defaultCipherOid, so encryptMessage produces the mode-15 layout whatever
        // cipherMode holds.
        byte[] oid = OidConstants.defaultCipherOid;
        byte[] parameters = generateIv();
        byte[] joined = new byte[oid.length + parameters.length];
        System.arraycopy(oid, 0, joined, 0, oid.length);
        System.arraycopy(parameters, 0, joined, oid.length, parameters.length);
        return der.encodeSequence(joined);
    }

    public byte[] generateIv() {
        salt = (new RandomBlockGenerator()).generate(8);
        byte[] encodedSalt = der.encodeOctetString(salt);
        byte[] encodedCount = der.encodeInteger(iterationCount);
        byte[] joined = new byte[encodedSalt.length + encodedCount.length];
        System.arraycopy(encodedSalt, 0, joined, 0, encodedSalt.length);
        System.arraycopy(encodedCount, 0, joined, encodedSalt.length, encodedCount.length);
        return der.encodeSequence(joined);
    }

    public CipherEnvelope2 decrypt(byte[] data, byte[] password) throws CryptoException {
        byte[] plain = null;
        int offset = 0;
        TlvInfo info = der.decodeSequence(data, offset);
        offset += info.headerLength;
        offset += parseAlgorithm(data, offset);
        plain = decryptBody(data, offset, password);
        // A null from the cipher is logged and returned as null instead of throwing, so callers
        // must check for null as well as catch CryptoException.
        if (plain == null) {
            DebugLog.log(RegisterIn.decode(""), ContextStrings.decode(""));
            return null;
        }
        return new CipherEnvelope2(plain);
    }

    public byte[] decryptBody(byte[] data, int start, byte[] password) throws CryptoException {
        PasswordCipher cipher;
        byte[] encrypted = null;
        int offset = start;
        byte[] plain = null;
        // The OCTET STRING must begin exactly where parseAlgorithm stopped; bytes after it are not
        // read.
        TlvInfo info = der.decodeOctetString(data, offset);
        encrypted = info.value;
        // Modes 4 and 15 run the same steps and differ only in the mode given to the cipher; mode
        // 13 builds the cipher from keyData, uses keyCipherMode and calls decryptChecked.
        switch (cipherMode) {
            case 4: {
                DebugLog.log(RegisterIn.decode(""), ContextStrings.decode(""));
                cipher = new PasswordCipher();
                cipher.setMode(cipherMode);
                plain = cipher.decrypt(encrypted, password, salt, iterationCount);
                return plain;
            }
            case 15: {
                DebugLog.log(RegisterIn.decode(""), ContextStrings.decode(""));
                cipher = new PasswordCipher();
                cipher.setMode(cipherMode);
                plain = cipher.decrypt(encrypted, password, salt, iterationCount);
                return plain;
            }
            case 13: {
                DebugLog.log(RegisterIn.decode(""), ContextStrings.decode(""));
                cipher = new PasswordCipher(keyData);
                cipher.setMode(keyCipherMode);
                plain = cipher.decryptChecked(encrypted, password, salt, iterationCount);
                return plain;
            }
            // parseAlgorithm never sets a mode other than 4, 13 or 15, so this is reached only
            // after setCipherMode or a direct write to the public field.
            default: {
                throw new CryptoException(RegisterIn.decode(""));
            }
        }
    }
}
