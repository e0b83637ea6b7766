package app.config;

import org.spongycastle.pqc.math.linearalgebra.GF2Matrix;

public class ShortOption extends BooleanOption {
    public int major, minor;
    public GF2Matrix block;

    public ShortOption(int major, int minor, GF2Matrix block) {
        super(false);
        this.major = major;
        this.minor = minor;
        // Stores a new GF2Matrix built from block, not the argument.
        this.block = new GF2Matrix(block);
    }
}
