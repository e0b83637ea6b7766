/*
 * Parses a DER-encoded RSA private key into int arrays of 4-byte limbs, one array per component,
 * each with its limb count. parse checks the outer SEQUENCE, steps over the version, and then
 * calls readLimbs for the eight INTEGERs in PKCS #1 order: modulus, public exponent, private
 * exponent, two primes, two CRT exponents and coefficient. readLimbs hands its limb count and
 * bytes consumed back through limbCount and encodedLength, so parse must read both after each
 * call, before the next call overwrites them.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.BuildConfig;

public class RsaPrivateKey {
    /**
     * parse replaces each of these initial arrays with the array readLimbs returns.
     */
    public int modulus[] = new int[MAX_LIMBS + 1];
    public int modulusLength;
    public int publicExponent[] = new int[MAX_LIMBS / 2 + 1];
    public int publicExponentLength;
    public int privateExponent[] = new int[MAX_LIMBS + 1];
    public int privateExponentLength;
    public int prime1[] = new int[MAX_LIMBS / 2 + 1];
    public int prime1Length;
    public int prime2[] = new int[MAX_LIMBS / 2 + 1];
    public int prime2Length;
    public int exponent1[] = new int[MAX_LIMBS / 2 + 1];
    public int exponent1Length;
    public int exponent2[] = new int[MAX_LIMBS / 2 + 1];
    public int exponent2Length;
    public int coefficient[] = new int[MAX_LIMBS / 2 + 1];
    public int coefficientLength;
    public static final int MAX_LIMBS = 64;
    public int limbCount;
    public int encodedLength;
    
    
    
    public RsaPrivateKey() {
        
    }
    
    public RsaPrivateKey(byte[] data) throws CryptoException {
        this.parse(data);
    }

    public void parse(byte[] data) throws CryptoException {
        DerCodec codec = new DerCodec();
        int pos = 0;
        int len = 0;
        
        if (data == null) 
            throw new CryptoException(DerParser.xorString(""));
        
        TlvInfo outerTlv = codec.decodeSequence(data, pos);
        pos += outerTlv.headerLength;
        len = (int) outerTlv.contentLength;
        
        // The outer content must end exactly at the end of the array, so trailing bytes or a
        // truncated buffer are rejected before any field is read.
        if (len + pos != data.length)
            throw new CryptoException(BuildConfig.decode(""));
        
        TlvInfo versionTlv = codec.decodeInteger(data, pos);
        // The version value is discarded; only its encoded length is used to move on.
        pos += versionTlv.headerLength;
        
        this.modulus = this.readLimbs(data, pos);
        this.modulusLength = this.limbCount;
        pos += this.encodedLength;
        this.publicExponent = this.readLimbs(data, pos);
        this.publicExponentLength = this.limbCount;
        pos += this.encodedLength;
        this.privateExponent = this.readLimbs(data, pos);
        this.privateExponentLength = this.limbCount;
        pos += this.encodedLength;
        this.prime1 = this.readLimbs(data, pos);
        this.prime1Length = this.limbCount;
        pos += this.encodedLength;
        this.prime2 = this.readLimbs(data, pos);
        this.prime2Length = this.limbCount;
        pos += this.encodedLength;
        this.exponent1 = this.readLimbs(data, pos);
        this.exponent1Length = this.limbCount;
        pos += this.encodedLength;
        this.exponent2 = this.readLimbs(data, pos);
        this.exponent2Length = this.limbCount;
        pos += this.encodedLength;
        this.coefficient = this.readLimbs(data, pos);
        this.coefficientLength = this.limbCount;
    }
    
    public int[] readLimbs(byte[] data, int pos) throws CryptoException {
        DerCodec codec = new DerCodec();
        TlvInfo intTlv = codec.decodeInteger(data, pos);
        int dataIndex = pos + intTlv.headerLength;
        int startIndex;
        // Skips leading zero bytes, such as the sign byte DER adds when the top bit is set, so
        // they are not counted as limbs.
        for (startIndex = 0; intTlv.value[startIndex] == 0; startIndex++) 
            ;
        
        int dataLen = intTlv.contentLength;
        dataLen = dataLen - startIndex;
        // Rounds up to whole 4-byte limbs: a 129-byte modulus with one leading zero leaves 128
        // bytes, and (128 + 3) / 4 = 32 limbs; more than MAX_LIMBS limbs, which means more than
        // 256 bytes, throws.
        dataLen = dataLen + 3;
        dataLen = dataLen / 4;
        this.limbCount = dataLen;
        if (dataLen > MAX_LIMBS) {
            throw new CryptoException(new StringBuilder().insert(0, DerParser.xorString("")).append(dataLen).toString());
        }
        this.encodedLength = dataIndex - pos;
        int[] result = RsaPadding.bytesToIntsSkip(intTlv.value, startIndex);
        return result;
    }

}
