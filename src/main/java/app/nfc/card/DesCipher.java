/*
 * Wraps the JCE cipher calls used here: adjustParity makes each byte's count of set bits odd,
 * encrypt3Des and decrypt3Des run triple DES in CBC mode with no padding over a whole buffer, and
 * desCipher returns an initialised single-DES CBC cipher for the caller to drive. All cipher paths
 * build their IV from the shared iv field. Because no padding is added, input must already be a
 * whole number of eight-byte blocks.
 */
package app.nfc.card;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.ExperimentalUnsignedTypes;

import org.jetbrains.annotations.NotNull;

@ExperimentalUnsignedTypes
public final class DesCipher {
    /**
     * Eight zero bytes used as the CBC IV by every cipher built here; the array is read on each
     * init, so a write to its contents changes every later call.
     */
    @NotNull
    public final byte[] iv = new byte[]{0,0,0,0,0,0,0,0};

    /**
     * 受け取った byte 列の各バイトの偶数パリティが1ならそのままを、0なら下位1bitを反転させたものを含む byte 列を返す。
     */
    @NotNull
    public final byte[] adjustParity(@NotNull byte[] input) {
        int len = input.length;
        byte[] bytes = new byte[len];
        // An empty input returns the very same array, not the fresh one allocated above.
        if (len == 0) {
            return input;
        }
        for (int i = 0; i < len; i++) {
            int myParity = 0;
            byte value = input[i];
            // myParity ends at 1 when the byte has an odd number of set bits and at 0 when the
            // count is even.
            for (int bit = 0; bit < 8; bit++) {
                if ((((value & 0xff) >> bit) & 1) > 0) {
                    myParity ^= 1;
                }
            }
            // An even count is made odd by flipping bit 0: 0x00 (no set bits) becomes 0x01 and
            // 0x03 (two) becomes 0x02, while 0x01 or 0x07 (odd counts) are copied unchanged.
            if (myParity == 0) {
                bytes[i] = (byte) (value ^ 1);
            } else {
                bytes[i] = input[i];
            }
        }
        return bytes;
    }

    @NotNull
    public final byte[] encrypt3Des(@NotNull byte[] keyData, @NotNull byte[] data) {
        // Any failure from getInstance, init or doFinal, checked or not, leaves through
        // sneakyThrow unchanged, so callers can get an IllegalBlockSizeException, for example when
        // data is not a multiple of eight bytes, without it being declared.
        try {
            Cipher c3des = Cipher.getInstance("DESede/CBC/NoPadding");
            c3des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyData, "DESede"), new IvParameterSpec(iv));
            byte[] encrypted;
            encrypted = c3des.doFinal(data);
            return encrypted;
        } catch (Throwable e) {
            // The throw keyword tells the compiler the method cannot fall off the end; sneakyThrow
            // throws before it could return.
            throw sneakyThrow(e);
        }
    }

    @NotNull
    public final byte[] decrypt3Des(@NotNull byte[] keyData, @NotNull byte[] data) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Unlike encrypt3Des, the checked exceptions here are declared and propagate as they are;
        // data must likewise be whole eight-byte blocks.
        Cipher c3des = Cipher.getInstance("DESede/CBC/NoPadding");
        c3des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyData, "DESede"), new IvParameterSpec(iv));
        byte[] decrypted;
        decrypted = c3des.doFinal(data);
        return decrypted;
    }

    @NotNull
    public final Cipher desCipher(@NotNull byte[] key, boolean encrypt) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The cipher is returned initialised but unused, so the caller feeds data through update
        // or doFinal; the encrypt flag alone picks the mode.
        Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(iv));
        return cipher;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is rethrown with its
        // own type and the declared RuntimeException is never returned.
        throw (T) thrown;
    }
}
