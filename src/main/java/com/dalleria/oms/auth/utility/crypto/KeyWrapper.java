package com.dalleria.oms.auth.utility.crypto;

/**
 * Keys CryptoClient shares with its server: a seed (its own random one, or the card key the server
 * sends) gives, by SecureChannelCodec's chained SHA-1, an AES key, an IV and the HMAC key.
 */
public class KeyWrapper {
    public byte[] macKey = new byte[20];
    private final byte[] encKey = new byte[16];
    private final byte[] iv = new byte[16];

    /** A fresh 48-byte seed; the keys now come from it. */
    public byte[] createWrappedKey() {
        byte[] seed = new RandomBlockGenerator().generate(48);
        setKey(seed);
        return seed;
    }

    public void setKey(byte[] seed) {
        byte[] all = SecureChannelCodec.expandSeed(seed);
        System.arraycopy(all, 0, encKey, 0, 16);
        System.arraycopy(all, 16, iv, 0, 16);
        System.arraycopy(all, 32, macKey, 0, 20);
    }

    /** AES-CBC decryption with the derived key, less its block padding (each pad byte holds its count). */
    public byte[] unwrap(byte[] data) throws CryptoException {
        byte[] plain = new AesCipher().decrypt(data, iv, encKey);
        int pad = plain.length == 0 ? 0 : plain[plain.length - 1] & 0xFF;
        if (pad < 1 || pad > 16 || pad > plain.length) {
            throw new CryptoException(DebugLog.decode(""));
        }
        byte[] result = new byte[plain.length - pad];
        System.arraycopy(plain, 0, result, 0, result.length);
        return result;
    }
}
