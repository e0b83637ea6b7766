package app.config;

public class PartialOption extends TaggedOption {
    public int major, minor;
    public ud.a_2 block;

    public PartialOption(int major, int minor, ud.a_2 block, String tag) {
        super(false, tag, 0);
        this.major = major;
        this.minor = minor;
        // Stores a new ud.a_2 built from block, not the argument itself.
        this.block = new ud.a_2(block);
    }
}
