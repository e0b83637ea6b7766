/*
 * Holds the values of a key over a binary field: the GF(2^m) field, a polynomial over it, a GF(2)
 * matrix passed in by the caller, two permutations and two ints. The true passed up through
 * BooleanOption marks the AsymmetricKeyParameter as private. The constructor takes minor before
 * major and assigns each to its matching field.
 */
package app.config;

import org.spongycastle.pqc.math.linearalgebra.GF2Matrix;
import org.spongycastle.pqc.math.linearalgebra.GF2mField;
import org.spongycastle.pqc.math.linearalgebra.Permutation;
import org.spongycastle.pqc.math.linearalgebra.PolynomialGF2mSmallM;
import org.spongycastle.pqc.math.linearalgebra.GoppaCode;
import org.spongycastle.pqc.math.linearalgebra.PolynomialRingGF2m;

public class ExtendedOption extends BooleanOption {
    public int major, minor;
    public GF2mField primaryKey;
    public PolynomialGF2mSmallM secondaryKey;
    public GF2Matrix block;
    public Permutation signer;
    public Permutation fallbackSigner;

    public ExtendedOption(int minor, int major, GF2mField primaryKey, PolynomialGF2mSmallM secondaryKey, Permutation signer, Permutation fallbackSigner, GF2Matrix block) {
        super(true);
        GF2Matrix fullBlock = GoppaCode.createCanonicalCheckMatrix(primaryKey, secondaryKey);
        this.major = major;
        this.minor = minor;
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.block = block;
        this.signer = signer;
        this.fallbackSigner = fallbackSigner;
        PolynomialGF2mSmallM[] derived = new PolynomialRingGF2m(primaryKey, secondaryKey).getSquareRootMatrix();
    }
}
