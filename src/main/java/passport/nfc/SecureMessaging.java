/*
 * Runs the Basic Access Control handshake. An instance takes the MRZ seed source and the card's
 * challenge, and generates its own random nonce and key share. buildAuthenticationData yields the
 * ciphertext plus 8-byte MAC sent with EXTERNAL AUTHENTICATE. The caller then stores the card's
 * reply in responseData and calls verifyAndDeriveKeys, which checks the reply and sets ksEnc and
 * ksMac. The static helpers provide zero-IV triple-DES and DES CBC, the ISO 9797-1 retail MAC, DES
 * parity adjustment and padding.
 */
package passport.nfc;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;

import util.HexUtil;

/**
 * SecureMessaging provides the procedure for BAC (Basic Access Control) described in ICAO Doc9303.
 * The procedure allows creating a cryptographic session between a chip and a reader.
 */
public class SecureMessaging {
    /**
     * Big-endian 32-bit counters appended to the seed in deriveKey: 1 yields the encryption key
     * and 2 the MAC key.
     */
    public static final byte[] ENC_COUNTER = HexUtil.fromHex("00000001");
    public static final byte[] MAC_COUNTER = HexUtil.fromHex("00000002");

    public MrzKeySeed mrzKey;
    /**
     * Set true in the constructor; when true, deriveKey sets the DES parity bit in every key byte.
     */
    public boolean parityAdjust;

    public byte[] rndIfd;
    public byte[] rndIcc;
    public byte[] kIfd;

    public byte[] ksEnc;
    public byte[] ksMac;

    /**
     * The caller must set this to the EXTERNAL AUTHENTICATE reply before calling
     * verifyAndDeriveKeys.
     */
    public byte[] responseData;

    public SecureMessaging(MrzKeySeed mrzKey, byte[] rndIcc) {

        this.mrzKey = mrzKey;
        this.rndIcc = rndIcc;

        this.parityAdjust = true;

        // RND.IFD (8 bytes) and K.IFD (16 bytes) come from SecureRandom and are kept for the
        // checks and key derivation later.
        byte[] rndIfd = new byte[8];
        new SecureRandom().nextBytes(rndIfd);
        this.rndIfd = rndIfd;

        byte[] kIfd = new byte[16];
        new SecureRandom().nextBytes(kIfd);
        this.kIfd = kIfd;
    }

    public byte[] buildAuthenticationData() {

        // S is RND.IFD, RND.ICC, K.IFD in that order. With an 8-byte challenge that is 32 bytes,
        // block-aligned for tdesCbc without padding.
        ByteBuffer buffer = ByteBuffer.allocate(rndIfd.length + rndIcc.length + kIfd.length);
        buffer.put(rndIfd);
        buffer.put(rndIcc);
        buffer.put(kIfd);
        byte[] s = buffer.array();

        byte[] e = tdesCbc(s, mrzKey.deriveKeySeed(), Cipher.ENCRYPT_MODE);
        // The MAC covers the ciphertext padded to 40 bytes, and both steps use the same 16-byte
        // seed.
        byte[] m = retailMac(padIso9797(e), mrzKey.deriveKeySeed());

        buffer = ByteBuffer.allocate(e.length + m.length);
        buffer.put(e);
        buffer.put(m);

        return buffer.array();
    }

    public final void verifyAndDeriveKeys() throws IOException {
        if (responseData == null)
            throw new IllegalStateException("the response data has not been set");

        // Verify Message Autheticity
        byte[] s = Arrays.copyOf(responseData, 32);
        // Bytes 0-31 of the reply are the card's ciphertext and bytes 32-39 its MAC. The MAC is
        // checked before anything is decrypted.
        byte[] m = retailMac(padIso9797(s), mrzKey.deriveKeySeed());
        byte[] mIc = Arrays.copyOfRange(responseData, 32, 40);

        if (!Arrays.equals(m, mIc))
            throw new IOException("the MAC value is not correct");

        // Decrypt S
        s = tdesCbc(Arrays.copyOf(responseData, 32), mrzKey.deriveKeySeed(), Cipher.DECRYPT_MODE);

        // Verify Challenge
        if (!Arrays.equals(rndIcc, Arrays.copyOf(s, 8)))
            throw new IOException("the RND.ICC value is not correct");

        // The card's plaintext lists the nonces as RND.ICC then RND.IFD, the reverse of the order
        // sent.
        if (!Arrays.equals(rndIfd, Arrays.copyOfRange(s, 8, 16)))
            throw new IOException("the RND.IFD value is not correct");

        // Derive KeySeed
        byte[] kIcc = Arrays.copyOfRange(s, 16, 32);
        // K.ICC is bytes 16-31. XOR with K.IFD forms the shared seed, so bytes 0F and F0 give FF.
        if (kIfd.length != kIcc.length) {
            throw new IllegalArgumentException("byte arrays have different lengths");
        }

        byte[] kSeed = new byte[kIfd.length];

        for (int i = 0; i < kIfd.length; i++) {
            kSeed[i] = (byte) (kIfd[i] ^ kIcc[i]);
        }

        // Reached only after every check passes, so a failed handshake leaves ksEnc and ksMac
        // unchanged.
        this.ksEnc = deriveKey(kSeed, ENC_COUNTER, parityAdjust);
        this.ksMac = deriveKey(kSeed, MAC_COUNTER, parityAdjust);
    }

    public static byte[] deriveKey(byte[] kSeed, byte[] cnt, boolean adjParity) {
        MessageDigest cryptor;
        try {
            cryptor = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // Hashes seed plus counter with SHA-1 and keeps 16 of the 20 bytes, split into Ka and Kb.
        byte[] d = cryptor.digest(
                ByteBuffer.allocate(kSeed.length + cnt.length)
                        .put(kSeed)
                        .put(cnt)
                        .array()
        );
        byte[] ka = Arrays.copyOfRange(d, 0, 8);
        byte[] kb = Arrays.copyOfRange(d, 8, 16);
        if (adjParity) {
            ka = addOddParity(ka);
            kb = addOddParity(kb);
        }

        return ByteBuffer.allocate(ka.length + kb.length)
                .put(ka).put(kb)
                .array();
    }

    /**
     * Input must be whole 8-byte blocks, since no padding is added. A 16-byte key gives two-key
     * triple DES in the DESede engine.
     */
    public static byte[] tdesCbc(byte[] input, byte[] ks, int opmode) {
        if ((input.length % 8) != 0)
            throw new IllegalArgumentException("invalid input length");

        org.spongycastle.crypto.engines.DESedeEngine blockCipher = new org.spongycastle.crypto.engines.DESedeEngine();
        org.spongycastle.crypto.BufferedBlockCipher cipher = new org.spongycastle.crypto.BufferedBlockCipher(new org.spongycastle.crypto.modes.CBCBlockCipher(blockCipher));
        org.spongycastle.crypto.params.KeyParameter key = new org.spongycastle.crypto.params.KeyParameter(ks);
        // Any opmode other than ENCRYPT_MODE decrypts.
        cipher.init(opmode == Cipher.ENCRYPT_MODE, key);

        byte[] output = new byte[cipher.getOutputSize(input.length)];
        cipher.processBytes(input, 0, input.length, output, 0);

        return output;
    }

    /**
     * Single-block DES used by retailMac for its final decrypt-then-encrypt step; the key must be
     * exactly 8 bytes.
     */
    public static byte[] desCbc(byte[] message, byte[] key, int operationMode) {
        if ((message.length % 8) != 0)
            throw new IllegalArgumentException("invalid input length");

        if (key.length != 8)
            throw new IllegalArgumentException("invalid key length");

        org.spongycastle.crypto.engines.DESEngine blockCipher = new org.spongycastle.crypto.engines.DESEngine();
        org.spongycastle.crypto.BufferedBlockCipher cipher = new org.spongycastle.crypto.BufferedBlockCipher(new org.spongycastle.crypto.modes.CBCBlockCipher(blockCipher));
        org.spongycastle.crypto.params.KeyParameter k = new org.spongycastle.crypto.params.KeyParameter(key);
        cipher.init(operationMode == Cipher.ENCRYPT_MODE, k);

        byte[] transformed = new byte[cipher.getOutputSize(message.length)];
        cipher.processBytes(message, 0, message.length, transformed, 0);

        return transformed;
    }

    public static byte[] retailMac(byte[] message, byte[] key) {
        if ((message.length % 8) != 0)
            throw new IllegalArgumentException("invalid input length");

        if (key.length != 16)
            throw new IllegalArgumentException("invalid key length");

        // Ka drives the CBC chain, and Kb is used only in the last step.
        byte[] ka = Arrays.copyOf(key, 8);
        byte[] kb = Arrays.copyOfRange(key, 8, 16);

        int y = message.length / 8;

        // Calculate the CBC-MAC of all blocks with Ka
        org.spongycastle.crypto.engines.DESEngine blockCipher = new org.spongycastle.crypto.engines.DESEngine();
        int macSizeInBits = 64;
        if (macSizeInBits % 8 != 0)
            throw new IllegalArgumentException("MAC size must be multiple of 8");

        org.spongycastle.crypto.BlockCipher mac = new org.spongycastle.crypto.modes.CBCBlockCipher(blockCipher);
        int macSize = macSizeInBits / 8;
        byte[] macBuffer = new byte[8];
        byte[] buf = new byte[8];
        org.spongycastle.crypto.params.KeyParameter params = new org.spongycastle.crypto.params.KeyParameter(ka);

        Arrays.fill(buf, (byte) 0);
        mac.reset();
        mac.init(true, params);

        int offset = 0;
        // Each block is copied into buf and encrypted only when the next block arrives, so the
        // last block is still pending after the loop. For 40 bytes, iteration 0 buffers block 0,
        // and iterations 1-4 each encrypt the buffered block and buffer the next.
        for (int i = 0; i < y; i++) {
            int inOff = i * 8;

            int blockSize = mac.getBlockSize();
            int available = blockSize - offset;

            int length;

            if (8 > available) {
                System.arraycopy(message, inOff, buf, offset, available);
                mac.processBlock(buf, 0, macBuffer, 0);
                length = 8 - available;
                inOff += available;

                while (length > blockSize) {
                    mac.processBlock(message, inOff, macBuffer, 0);
                    length -= blockSize;
                    inOff += blockSize;
                }
                offset = 0;
            } else {
                length = 8;
            }

            System.arraycopy(message, inOff, buf, offset, length);
            offset += length;
        }

        byte[] out = new byte[8];
        int blockSize = mac.getBlockSize();
        /* Fill the rest of the buffer with zeros. */
        for (; offset < blockSize; offset++) {
            buf[offset] = 0;
        }
        // With a full last block the zero fill does nothing. This call encrypts the pending block,
        // leaving the CBC-MAC of all blocks in macBuffer.
        mac.processBlock(buf, 0, macBuffer, 0);
        System.arraycopy(macBuffer, 0, out, 0, macSize);
        Arrays.fill(buf, (byte) 0);
        mac.reset();

        // Final step: decrypt with Kb, then encrypt with Ka
        return desCbc(desCbc(out, kb, Cipher.DECRYPT_MODE), ka, Cipher.ENCRYPT_MODE);
    }

    /**
     * Sets each byte's low bit so the byte has an odd number of one bits: 00 becomes 01, and FE
     * stays FE with its seven ones.
     */
    public static byte[] addOddParity(byte[] bytes) {
        byte[] newBytes = new byte[bytes.length];

        for (int i = 0; i < bytes.length; i++) {
            int b = ((int) bytes[i]) & 0xFE;
            int bit = 0;

            // j runs to 8, but b fits in 8 bits, so this counts bits 1-7; bit 0 was cleared above.
            for (int j = 1; j <= 8; j++) {
                bit += (b >> j) & 0x01;
            }

            if (bit % 2 == 0) {
                b += 1;
            }

            newBytes[i] = (byte) b;

        }
        return newBytes;
    }

    /**
     * Pads the data with ISO/IEC 9797-1 padding method 2 (0x80 followed by zeros).
     */
    public static byte[] padIso9797(byte[] data) {
        // Always adds 1 to 8 bytes, a whole block when the data is already aligned: 32 bytes
        // become 40, ending in 80 and seven zeros.
        int fill = 8 - (data.length % 8);
        byte[] padded = Arrays.copyOf(data, data.length + fill);
        for (int i = 0; i < fill; i++) {
            if (i == 0)
                padded[data.length + i] = (byte) 0x80;
            else
                padded[data.length + i] = 0;
        }
        return padded;
    }

    /**
     * Remove padding
     */
    public static byte[] unpadIso9797(byte[] padded) {
        // Skips trailing zeros, then drops the 0x80 marker and everything after it. If the last
        // non-zero byte is not 0x80, the input is returned unchanged; for example 41 80 00 becomes
        // 41.
        int last = padded.length - 1;
        while (last >= 0 && (padded[last] & 0xFF) == 0) {
            last--;
        }
        return (padded[last] & 0xFF) == 0x80 ? Arrays.copyOf(padded, last) : padded;
    }
}
