package app.config;

public class ShortOption extends BooleanOption {
    public int major, minor;
    public ud.a_2 block;

    public ShortOption(int major, int minor, ud.a_2 block) {
        super(false);
        this.major = major;
        this.minor = minor;
        // Stores a new ud.a_2 built from block, not the argument.
        this.block = new ud.a_2(block);
    }
}
