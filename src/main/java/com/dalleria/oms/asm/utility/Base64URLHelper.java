/*
 * Wraps Base64Codec with flags fixed to the URL-safe alphabet, and to unpadded single-line output
 * when encoding, alongside two string helpers.
 */
package com.dalleria.oms.asm.utility;

public class Base64URLHelper {

    // Undoes an alternating 0x12 / 0x0c XOR, walking from the last character backwards.
    public static String xorDecode(String data) {
        // Parity is counted from the end: in a 3-character string, indexes 2 and 0 get 18 and
        // index 1 gets 12.
        int i = data.length() - 1;
        char[] ch = new char[data.length()];
        while (i >= 0) {
            ch[i] = (char) (data.charAt(i--) ^ 18);
            if (i < 0) {
                break;
            } else {
                ch[i] = (char) (data.charAt(i--) ^ 12);
            }
        }
        return new String(ch);
    }

    public static String unscramble(String s) {
        // Returns its argument unchanged.
        return s;
    }

    public static byte[] decode(String value) {
        // Flag 8 is FLAG_URL_SAFE.
        return Base64Codec.decode(value, 8);
    }

    public static byte[] decode(byte[] value) {
        return Base64Codec.decode(value, 8);
    }

    public static byte[] encode(byte[] value) {
        // Example: one input byte yields two characters and no '='.
        return Base64Codec.encode(value, Base64Codec.FLAG_NO_PADDING | Base64Codec.FLAG_NO_WRAP | Base64Codec.FLAG_URL_SAFE);
    }

    public static String encodeToString(byte[] value) {
        return Base64Codec.encodeToString(value, Base64Codec.FLAG_NO_PADDING | Base64Codec.FLAG_NO_WRAP | Base64Codec.FLAG_URL_SAFE);
    }
}
