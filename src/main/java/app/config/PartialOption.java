package app.config;

import org.spongycastle.pqc.math.linearalgebra.GF2Matrix;

public class PartialOption extends TaggedOption {
    public int major, minor;
    public GF2Matrix block;

    public PartialOption(int major, int minor, GF2Matrix block, String tag) {
        super(false, tag, 0);
        this.major = major;
        this.minor = minor;
        // Stores a new GF2Matrix built from block, not the argument itself.
        this.block = new GF2Matrix(block);
    }
}
