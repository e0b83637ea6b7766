/*
 * Parses a DER sequence of two integers, the modulus and then the secondary value that publicExp
 * uses as its exponent, into word arrays with the least significant word first. parseWords returns
 * its result through the wordCount and encodedLength fields, which parseKey reads right after each
 * call, so the calls must stay in order.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.command.RegisterOut;
import com.dalleria.oms.asm.context.FailAuthContext;

public class RsaPublicKey {
    public static final int MAX_WORDS = 64;
    public int encodedLength;
    public int wordCount;
    public int modulusWords;
    public int secondaryWords;
    public int[] modulus;
    public int[] secondary;

    public RsaPublicKey() {
        // Zero-filled arrays of 65 and 33 words; the word counts stay 0.
        this.modulus = new int[65];
        this.secondary = new int[33];
    }

    public RsaPublicKey(byte[] encodedKey) throws CryptoException {
        parseKey(encodedKey);
    }

    public void parseKey(byte[] encodedKey) throws CryptoException {
        DerCodec codec = new DerCodec();
        if (encodedKey == null) {
            throw new CryptoException(RegisterOut.decodeString(""));
        }
        TlvInfo lengthInfo = codec.decodeSequence(encodedKey, 0);
        int index = 0 + lengthInfo.headerLength;
        // The outer sequence must cover the whole input, so trailing bytes are rejected.
        if (lengthInfo.contentLength + index != encodedKey.length) {
            throw new CryptoException(FailAuthContext.C(""));
        }
        this.modulus = parseWords(encodedKey, index);
        this.modulusWords = this.wordCount;
        // The second integer is read at index plus encodedLength, which holds the headerLength
        // DerCodec reported for the first integer.
        this.secondary = parseWords(encodedKey, index + this.encodedLength);
        this.secondaryWords = this.wordCount;
    }

    public int[] parseWords(byte[] encodedKey, int offset) throws CryptoException {
        TlvInfo lengthInfo = new DerCodec().decodeInteger(encodedKey, offset);
        int index = offset + lengthInfo.headerLength;
        byte[] zeros = lengthInfo.value;
        // Skip leading zero bytes of the integer
        int index22 = 0;
        while (zeros[index22] == 0) {
            index22++;
        }
        int contentLength = lengthInfo.contentLength;
        // Leading zero bytes are left out of the count, e.g. 129 content bytes with one zero byte
        // give (128+3)/4 = 32 words.
        this.wordCount = ((contentLength - index22) + 3) / 4;
        // Accepts at most 64 words, i.e. 2048 bits.
        if (this.wordCount <= 64) {
            this.encodedLength = index - offset;
            return RsaPadding.bytesToIntsSkip(zeros, index22);
        }
        throw new CryptoException(FailAuthContext.C("") + this.wordCount);
    }
}
