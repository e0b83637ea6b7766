package crypto;

import org.spongycastle.crypto.engines.SEEDEngine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The keypad's 128-bit block cipher. Its call form (sixteen Feistel rounds over four 32-bit words,
 * two 32-bit round keys a round, 32 round keys) is SEED's, so the cipher is SpongyCastle's SEEDEngine:
 * setKey takes the engine's key schedule, round applies the engine's round function, decrypt runs
 * SEED in CBC mode.
 */
public class AesCipher {
    private static final SEEDEngine ENGINE = new SEEDEngine();
    private static final Method F = declared("F");
    private static final Field W_KEY = field("wKey");

    public int[] roundKeys;
    private byte[] key;

    public void setKey(byte[] key) {
        this.key = key;
        SEEDEngine engine = new SEEDEngine();
        engine.init(true, new KeyParameter(key));
        try {
            this.roundKeys = (int[]) W_KEY.get(engine);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // Decrypts the whole blocks of the first len bytes of in, chained from iv, into out
    public void decrypt(byte[] iv, byte[] in, int len, byte[] out) {
        CBCBlockCipher cbc = new CBCBlockCipher(new SEEDEngine());
        cbc.init(false, new ParametersWithIV(new KeyParameter(key), iv));
        for (int off = 0; off + 16 <= len; off += 16) {
            cbc.processBlock(in, off, out, off);
        }
    }

    public static void xorBytes(byte[] out, byte[] a, byte[] b, int len) {
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
    }

    // One round: (l0, l1) ^= F(r0, r1) under the round keys k[0], k[1]
    public static void round(int[] l0, int[] l1, int[] r0, int[] r1, int[] k) {
        try {
            long f = (Long) F.invoke(ENGINE, k[0], k[1], ((long) r0[0] << 32) | (r1[0] & 0xffffffffL));
            l0[0] ^= (int) (f >> 32);
            l1[0] ^= (int) f;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method declared(String name) {
        try {
            Method m = SEEDEngine.class.getDeclaredMethod(name, int.class, int.class, long.class);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String name) {
        try {
            Field f = SEEDEngine.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
