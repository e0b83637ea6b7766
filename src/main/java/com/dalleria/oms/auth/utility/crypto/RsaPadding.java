/*
 * Performs RSA on arrays of 32-bit words with the least significant word first. bytesToInts turns
 * big-endian bytes into words, BigIntMath does the exponentiation, and intsToBytes turns the words
 * back into bytes. privateEncrypt and verifyWithKey sign and check a block built by oaepEncode;
 * publicEncrypt and privateDecrypt use the random-padded block from padPkcs1 and unpadPkcs1.
 * Blocks are built one byte shorter than the modulus, so the leading zero byte is implied. Each
 * call creates its own BigIntMath, so calls share no state.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.context.FailAuthContext;
import com.dalleria.oms.auth.message.DbTextDecoder;

public class RsaPadding {
    /**
     * 64 words of 32 bits, i.e. 2048 bits.
     */
    public static final int MAX_WORDS = 64;

    public static int verifySignature(byte[] hash, byte[] signature, byte[] certBytes) throws Exception {
        CertificateInfo cert = new CertificateInfo(certBytes);
        byte[] key = cert.getRawCertBytes();
        // Picks hashType 2, 20 or 0 from the certificate's hashAlgorithm, testing the two names in
        // that order.
        int hashType = cert.hashAlgorithm.equals("") ? 2 : cert.hashAlgorithm.equals("") ? 20 : 0;
        int ret = KSNative.nativePkcs1Verify(hash, hash.length, key, key.length, signature, signature.length, hashType);
        // A non-negative native result is returned as is; a negative one is put into the exception
        // message.
        if (ret >= 0) {
            return ret;
        }
        throw new Exception(FailAuthContext.C("") + ret);
    }

    /**
     * Byte i comes from word i/4 at bit offset 8*(i%4) and is written from the end, so the output
     * is big-endian. Example: {0x01020304} with numCount 4 gives {1,2,3,4}, and with numCount 3
     * gives {2,3,4}.
     */
    public static byte[] intsToBytes(int[] data, int numCount) {
        byte[] rawBytes = new byte[numCount];
        int i = 0;
        while (i < numCount) {
            int shift = (i & 3) << 3;
            rawBytes[(numCount - i) - 1] = (byte) ((data[i >>> 2] >>> shift) & 255);
            i++;
        }
        return rawBytes;
    }

    /**
     * The inverse of intsToBytes: the last byte lands in the lowest bits of word 0. Example:
     * {1,2,3,4,5} gives {0x02030405, 0x01}. XOR acts as OR here because each bit is set only once
     * in a zeroed array.
     */
    public static int[] bytesToInts(byte[] data) {
        int[] ints = new int[(data.length + 3) / 4];
        int i = 0;
        while (i < data.length) {
            int shift = (i & 3) * 8;
            int i2 = i >>> 2;
            ints[i2] = ints[i2] ^ ((data[(data.length - i) - 1] & 255) << shift);
            i++;
        }
        return ints;
    }

    /**
     * Same as bytesToInts but leaves out the first `available` bytes. Example: {0,0,1,2} with
     * available 2 gives {0x0102}.
     */
    public static int[] bytesToIntsSkip(byte[] data, int available) {
        int len = data.length;
        int[] ints = new int[((len - available) + 3) / 4];
        int i = 0;
        while (i < len - available) {
            int shift = (i & 3) * 8;
            int i2 = i >>> 2;
            ints[i2] = ints[i2] ^ ((data[(len - i) - 1] & 255) << shift);
            i++;
        }
        return ints;
    }

    /**
     * The signature must be exactly as long as the modulus in bytes, k. It is raised to the public
     * exponent, rendered as k-1 bytes and compared with a fresh block of the same length. Example:
     * a 128-byte modulus needs a 128-byte signature and compares 127-byte blocks.
     */
    public int verifyWithKey(RsaPublicKey key, byte[] padding, byte[] signature) throws CryptoException {
        int k = BigIntMath.byteLength(key.modulus, key.modulusWords);
        if (signature.length != k) {
            throw new CryptoException(FailAuthContext.C(""));
        }
        int k2 = k - 1;
        byte[] decoded = intsToBytes(checkedPublicExp(key, bytesToInts(signature)), k2);
        DerCodec derCodec = new DerCodec();
        return derCodec.compareBytes(decoded, oaepEncode(padding, k2));
    }

    public byte[] privateDecrypt(RsaPrivateKey key, byte[] encrypted) throws CryptoException {
        int k = BigIntMath.byteLength(key.modulus, key.modulusLength);
        if (k != encrypted.length) {
            throw new CryptoException(FailAuthContext.C(""));
        }
        int k2 = k - 1;
        // Decoding to k-1 bytes drops the implied leading zero, so unpadPkcs1 normally sees 0x02
        // first.
        return unpadPkcs1(intsToBytes(privateExp(key, bytesToInts(encrypted)), k2));
    }

    public byte[] publicEncrypt(RsaPublicKey key, byte[] padding) throws CryptoException {
        int k = BigIntMath.byteLength(key.modulus, key.modulusWords);
        int k2 = k - 1;
        // The block is padded to k-1 bytes so that it starts with 0x02 and stays below the
        // modulus; the result is k bytes with leading zeros kept.
        return intsToBytes(publicExp(key, bytesToInts(padPkcs1(padding, k2))), k);
    }

    /**
     * Accepts a block that starts with 0x02, or with 0x00 then 0x02. It needs at least 8 non-zero
     * padding bytes before the separator and returns everything after it. Example: {2, eight
     * non-zero bytes, 0, 'a', 'b'} finds the zero at index 9; 9-1 = 8, so it returns {'a','b'}.
     */
    public byte[] unpadPkcs1(byte[] k) throws CryptoException {
        if (k.length < 10) {
            throw new CryptoException(DbTextDecoder.decode(""));
        }
        int i = 1;
        if (k[0] != 2) {
            if (k[0] != 0 || k[1] != 2) {
                throw new CryptoException(FailAuthContext.C("") + k[0]);
            }
            i = 2;
        }
        // Skip the padding bytes up to and including the zero separator
        int index1 = i;
        while (index1 < k.length && k[index1] != 0) {
            index1++;
        }
        // No zero separator was found.
        if (index1 >= k.length) {
            throw new CryptoException(DbTextDecoder.decode(""));
        } else if (index1 - i >= 8) {
            index1++;
            byte[] value = new byte[(k.length - index1)];
            System.arraycopy(k, index1, value, 0, k.length - index1);
            return value;
        } else {
            throw new CryptoException(FailAuthContext.C(""));
        }
    }

    /**
     * Builds [0x02][random non-zero bytes][0x00][value], k bytes in total. Limiting value to k-10
     * bytes leaves at least 8 padding bytes, e.g. k=127 with a 16-byte value gives 109 padding
     * bytes.
     */
    public byte[] padPkcs1(byte[] value, int k) throws CryptoException {
        int valueLength = value.length;
        if (valueLength > k - 10) {
            throw new CryptoException(FailAuthContext.C("") + valueLength + DbTextDecoder.decode("") + k);
        }
        int paddingLength = (k - valueLength) - 2;
        RandomBlockGenerator generator = new RandomBlockGenerator((short) 1);
        byte[] buffer = generator.generate(paddingLength);
        // Padding bytes must all be non-zero
        int index1 = 0;
        while (index1 < paddingLength) {
            if (buffer[index1] == 0) {
                do {
                    // Redraws one byte until it is non-zero, because unpadPkcs1 stops at the first
                    // zero.
                    buffer[index1] = generator.generate(1)[0];
                } while (buffer[index1] == 0);
            }
            index1++;
        }
        int paddedLength = k;
        byte[] paddedValue = new byte[paddedLength];
        paddedValue[0] = 2;
        System.arraycopy(buffer, 0, paddedValue, 1, paddingLength);
        int index2 = 1 + paddingLength;
        paddedValue[index2] = 0;
        System.arraycopy(value, 0, paddedValue, index2 + 1, valueLength);
        return paddedValue;
    }

    public int[] privateExp(RsaPrivateKey key, int[] input) throws CryptoException {
        int v3_1;
        BigIntMath math = new BigIntMath();
        // The input must fit within the modulus's word count.
        if (input.length <= key.modulusLength) {
            // Chinese remainder path, used when the key carries its CRT parameters
            if (!(key.exponent1Length == 0 || key.exponent2Length == 0)) {
                if (key.coefficientLength != 0) {
                    int inputLength = input.length;
                    int[] inputCopy = new int[inputLength];
                    System.arraycopy(input, 0, inputCopy, 0, input.length);
                    int[] reduced1 = math.reduceMod(inputCopy, inputLength, key.prime1, key.prime1Length);
                    int[] modPow1 = math.modPow(reduced1, reduced1.length, key.exponent1, key.exponent1Length, key.prime1, key.prime1Length);
                    System.arraycopy(input, 0, inputCopy, 0, input.length);
                    int[] reduced2 = math.reduceMod(inputCopy, inputLength, key.prime2, key.prime2Length);
                    int[] modPow2 = math.modPow(reduced2, reduced2.length, key.exponent2, key.exponent2Length, key.prime2, key.prime2Length);
                    // The combining steps pass intermediate values through this BigIntMath's
                    // buffer and altBuffer, so their order matters.
                    int v1 = math.resultLength(modPow1, modPow1.length, key.prime1, key.prime1Length);
                    int v2 = math.reduce(math.buffer, v1, modPow2, modPow2.length);
                    // Reduces by prime1 once more only when compare reports the value greater than
                    // prime1.
                    if (math.compare(math.altBuffer, v2, key.prime1, key.prime1Length) > 0) {
                        v3_1 = math.reduce(math.altBuffer, v2, key.prime1, key.prime1Length);
                    } else {
                        v3_1 = v2;
                    }
                    int[] v4 = math.multiply(math.altBuffer, v3_1, key.coefficient, key.coefficientLength);
                    int[] v5 = math.reduceMod(v4, v4.length, key.prime1, key.prime1Length);
                    int[] v6 = math.multiply(v5, v5.length, key.prime2, key.prime2Length);
                    int outputLength = math.resultLength(modPow2, modPow2.length, v6, v6.length);
                    int[] output = new int[outputLength];
                    // Copies the result out of math.buffer, which belongs to this BigIntMath.
                    System.arraycopy(math.buffer, 0, output, 0, outputLength);
                    return output;
                }
            }
            // Used when any CRT length is zero: a plain exponentiation with the private exponent
            // over the full modulus.
            return math.modExp(input, key.privateExponent, key.modulus);
        }
        throw new CryptoException(DbTextDecoder.decode("") + input.length);
    }

    public int[] publicExp(RsaPublicKey key, int[] input) throws CryptoException {
        BigIntMath math = new BigIntMath();
        int inputLength = key.modulusWords;
        if (input.length <= inputLength) {
            // Uses the whole secondary and modulus arrays as exponent and modulus, with their
            // array lengths rather than the word counts.
            return math.modPow(input, input.length, key.secondary, key.secondary.length, key.modulus, key.modulus.length);
        }
        throw new CryptoException(DbTextDecoder.decode("") + input.length + FailAuthContext.C("") + inputLength);
    }

    public byte[] privateEncrypt(RsaPrivateKey key, byte[] padding) throws CryptoException {
        int k = BigIntMath.byteLength(key.modulus, key.modulusLength);
        int k2 = k - 1;
        // padding is the message: oaepEncode hashes it into a k-1 byte block, and the signature
        // comes out as k bytes.
        return intsToBytes(checkedPrivateExp(key, bytesToInts(oaepEncode(padding, k2))), k);
    }

    /**
     * SHA-1 hashes value and lays out [0x01][0xFF bytes][0x00][35-byte prefix and hash], k bytes
     * in total.
     */
    public byte[] oaepEncode(byte[] value, int k) throws CryptoException {
        byte[] seedBuffer2 = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A, 0x05, 0x00, 0x04, 0x14};
        Sha1Digest digest = new Sha1Digest();
        byte[] hash2 = new byte[20];
        digest.update(value, 0, value.length);
        digest.digest(hash2, 0);
        // 15-byte digest prefix followed by the 20-byte SHA-1 hash
        byte[] seedBuffer3 = new byte[35];
        System.arraycopy(seedBuffer2, 0, seedBuffer3, 0, 15);
        System.arraycopy(hash2, 0, seedBuffer3, 15, 20);
        // Requires 35 prefix-and-hash bytes, 2 marker bytes and at least 8 0xFF bytes; e.g. k=127
        // gives 90 0xFF bytes.
        if (k < 45) {
            throw new CryptoException(DbTextDecoder.decode("") + k);
        }
        byte[] paddingBuffer = new byte[((k - seedBuffer3.length) - 2)];
        byte[] buffer2 = paddingBuffer;
        int initialValue = 0;
        while (true) {
            int index2 = initialValue;
            if (index2 >= buffer2.length) {
                break;
            }
            // -1 as a byte is 0xFF.
            buffer2[index2] = -1;
            initialValue = index2 + 1;
        }
        byte[] paddingRawData = new byte[k];
        paddingRawData[0] = 1;
        System.arraycopy(paddingBuffer, 0, paddingRawData, 1, paddingBuffer.length);
        int dummyMeaning = 1 + paddingBuffer.length;
        paddingRawData[dummyMeaning] = 0;
        System.arraycopy(seedBuffer3, 0, paddingRawData, dummyMeaning + 1, seedBuffer3.length);
        return paddingRawData;
    }

    public int[] checkedPrivateExp(RsaPrivateKey key, int[] input) throws CryptoException {
        if (input.length <= key.modulusLength) {
            return privateExp(key, input);
        }
        throw new CryptoException(DbTextDecoder.decode("") + input.length);
    }

    public int[] checkedPublicExp(RsaPublicKey key, int[] input) throws CryptoException {
        if (input.length <= key.modulusWords) {
            return publicExp(key, input);
        }
        throw new CryptoException(DbTextDecoder.decode(""));
    }
}
