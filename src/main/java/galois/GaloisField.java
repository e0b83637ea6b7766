/*
 * Builds exponent and logarithm tables for a binary finite field from its size and reduction
 * polynomial, then uses table lookups for multiplication and inversion and to make constant, zero
 * and one polynomials. Several fields are kept as shared static instances, two of them also
 * reachable through alias fields set in the static block.
 */
package galois;


public final class GaloisField {
    public static final GaloisField FIELD_256_ALIAS;
    public final int[] logTable;
    /**
     * The only shared field built with generator base 0; the others pass 1. The base is stored in
     * generatorBase and is not read in this class.
     */
    public static final GaloisField FIELD_256_ZERO_BASE = new GaloisField(0x11d, 256,
            0 /* generator base starts from 0 */);
    public static final GaloisField FIELD_64_ALIAS;
    public static final GaloisField FIELD_256 = new GaloisField(0x12d, 256,
            1 /* generator base starts from 1 */);
    public static final GaloisField FIELD_4096 = new GaloisField(0x1069, 4096,
            1 /* generator base starts from 1 */);
    public static final GaloisField FIELD_64 = new GaloisField(0x43, 64,
            1 /* generator base starts from 1 */);
    public final int generatorBase;
    public static final GaloisField FIELD_1024 = new GaloisField(0x409,
            1024, 1 /* generator base starts from 1 */);
    public static final GaloisField FIELD_16 = new GaloisField(0x13, 16,
            1 /* generator base starts from 1 */);
    public final GaloisPolynomial zeroPoly;
    public final GaloisPolynomial onePoly;
    public final int primitive;
    public final int size;
    public final int[] expTable;

    static {
        FIELD_256_ALIAS = FIELD_256;
        FIELD_64_ALIAS = FIELD_64;
    }

    public GaloisField(int primitivePoly, int size, int b) {
        this.primitive = primitivePoly;
        this.size = size;
        this.generatorBase = b;
        this.expTable = new int[size];
        this.logTable = new int[size];
        // x walks the powers of 2: it doubles each step, and once it reaches size, XOR with the
        // polynomial and masking with size - 1 bring it back below size; for size 16 and 0x13, 8
        // doubles to 16, and 16 ^ 0x13 = 3.
        int x = 1;
        for (int i = 0; i < size; i++) {
            this.expTable[i] = x;
            x <<= 1; // we're assuming the generator alpha is 2
            if (x >= size) {
                x ^= primitivePoly;
                x &= size - 1;
            }
        }
        // Stops at size - 2 because, for a primitive polynomial, expTable[size - 1] is 1 again and
        // would overwrite logTable[1] = 0 with size - 1.
        for (int i = 0; i < size - 1; i++) {
            this.logTable[this.expTable[i]] = i;
        }
        // logTable[0] is undefined
        this.zeroPoly = new GaloisPolynomial(this, new int[] { 0 });
        this.onePoly = new GaloisPolynomial(this, new int[] { 1 });
    }

    /**
     * Builds b times x^a as an array of length a + 1 with b in slot 0 and zeros after it; a
     * coefficient of 0 returns the shared zero polynomial instead.
     */
    public GaloisPolynomial monomial(int a, int b) {
        if (a < 0) {
            throw new IllegalArgumentException();
        }
        if (b == 0) {
            return zeroPoly;
        }
        int[] c = new int[a + 1];
        c[0] = b;
        return new GaloisPolynomial(this, c);
    }

    /**
     * Uses a^-1 = 2^(size - 1 - log a); with size 16, a = 2 has log 1 and gives expTable[14]. Zero
     * has no inverse, hence the exception.
     */
    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return expTable[size - logTable[a] - 1];
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Logs are added modulo size - 1, the order of the multiplicative group; zero is handled
        // first because logTable[0] holds no real logarithm.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    @Override
    public String toString() {
        return "" + Integer.toHexString(primitive) + "" + size + "";
    }

}
