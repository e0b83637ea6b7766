package com.dalleria.oms.auth.utility.crypto;

import java.math.BigInteger;

/**
 * Arithmetic on the library's numbers: unsigned, in 32-bit limbs, least significant first, with a
 * limb count beside each array. Sums land in buffer, differences in altBuffer.
 */
public class BigIntMath {
    public int[] buffer;
    public int[] altBuffer;

    public static int byteLength(int[] limbs, int count) {
        return (toBig(limbs, count).bitLength() + 7) / 8;
    }

    public int compare(int[] a, int aLen, int[] b, int bLen) {
        return toBig(a, aLen).compareTo(toBig(b, bLen));
    }

    /** a + b into buffer; returns the limb count. */
    public int resultLength(int[] a, int aLen, int[] b, int bLen) {
        int len = Math.max(aLen, bLen) + 1;
        buffer = toLimbs(toBig(a, aLen).add(toBig(b, bLen)), len);
        return len;
    }

    /** a - b (a >= b) into altBuffer; returns the limb count. */
    public int reduce(int[] a, int aLen, int[] b, int bLen) {
        altBuffer = toLimbs(toBig(a, aLen).subtract(toBig(b, bLen)), aLen);
        return aLen;
    }

    public int[] multiply(int[] a, int aLen, int[] b, int bLen) {
        return toLimbs(toBig(a, aLen).multiply(toBig(b, bLen)), aLen + bLen);
    }

    public int[] reduceMod(int[] a, int aLen, int[] m, int mLen) {
        return toLimbs(toBig(a, aLen).mod(toBig(m, mLen)), mLen);
    }

    public int[] modPow(int[] base, int baseLen, int[] exp, int expLen, int[] m, int mLen) {
        return toLimbs(toBig(base, baseLen).modPow(toBig(exp, expLen), toBig(m, mLen)), mLen);
    }

    public int[] modExp(int[] base, int[] exp, int[] m) {
        return modPow(base, base.length, exp, exp.length, m, m.length);
    }

    private static BigInteger toBig(int[] limbs, int count) {
        BigInteger value = BigInteger.ZERO;
        for (int i = Math.min(count, limbs.length) - 1; i >= 0; i--) {
            value = value.shiftLeft(32).or(BigInteger.valueOf(limbs[i] & 0xFFFFFFFFL));
        }
        return value;
    }

    private static int[] toLimbs(BigInteger value, int count) {
        int[] limbs = new int[count];
        for (int i = 0; i < count; i++) {
            limbs[i] = value.shiftRight(32 * i).intValue();
        }
        return limbs;
    }
}
