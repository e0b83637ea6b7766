/*
 * Holds private key values over a binary field with a string tag: the GF(2^m) field, a polynomial
 * over it, one permutation and two ints. The GF(2) matrix is built from the field and polynomial,
 * not passed in.
 */
package app.config;

import org.spongycastle.pqc.math.linearalgebra.GF2Matrix;
import org.spongycastle.pqc.math.linearalgebra.GF2mField;
import org.spongycastle.pqc.math.linearalgebra.Permutation;
import org.spongycastle.pqc.math.linearalgebra.PolynomialGF2mSmallM;
import org.spongycastle.pqc.math.linearalgebra.GoppaCode;
import org.spongycastle.pqc.math.linearalgebra.PolynomialRingGF2m;

public class FullOption extends TaggedOption {
    public int major, minor;
    public GF2mField primaryKey;
    public PolynomialGF2mSmallM secondaryKey;
    public GF2Matrix block;
    public Permutation signer;

    public FullOption(int major, int minor, GF2mField primaryKey, PolynomialGF2mSmallM secondaryKey, Permutation signer, String tag) {
        // Passes true to TaggedOption to mark the key private, along with the tag; 0 is the third
        // argument.
        super(true, tag, 0);
        // The stored block comes from GoppaCode.createCanonicalCheckMatrix on primaryKey and
        // secondaryKey, so it is derived from them rather than supplied.
        GF2Matrix block = GoppaCode.createCanonicalCheckMatrix(primaryKey, secondaryKey);
        this.major = major;
        this.minor = minor;
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.block = block;
        this.signer = signer;
        PolynomialGF2mSmallM[] derived = new PolynomialRingGF2m(primaryKey, secondaryKey).getSquareRootMatrix();
    }
}
