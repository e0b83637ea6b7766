package app.config;

public class FullOption extends TaggedOption {
    public int major, minor;
    public ud.b_2 primaryKey;
    public ud.e_2 secondaryKey;
    public ud.a_2 block;
    public ud.d_2 signer;

    /**
     * Always passes true; block is derived from the two keys, not supplied.
     */
    public FullOption(int major, int minor, ud.b_2 primaryKey, ud.e_2 secondaryKey, ud.d_2 signer, String tag) {
        super(true, tag, 0);
        ud.a_2 block = v.a_2.a(primaryKey, secondaryKey);
        this.major = major;
        this.minor = minor;
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.block = block;
        this.signer = signer;
        ud.e_2[] derived = (ud.e_2[]) new r.c_2(primaryKey, secondaryKey).d;
    }
}
