package app.config;

public class ExtendedOption extends BooleanOption {
    public int major, minor;
    public ud.b_2 primaryKey;
    public ud.e_2 secondaryKey;
    public ud.a_2 block;
    public ud.d_2 signer;
    public ud.d_2 fallbackSigner;

    /**
     * Takes minor before major, unlike FullOption; the block stored is the one passed in.
     */
    public ExtendedOption(int minor, int major, ud.b_2 primaryKey, ud.e_2 secondaryKey, ud.d_2 signer, ud.d_2 fallbackSigner, ud.a_2 block) {
        super(true);
        ud.a_2 fullBlock = v.a_2.a(primaryKey, secondaryKey);
        this.major = major;
        this.minor = minor;
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.block = block;
        this.signer = signer;
        this.fallbackSigner = fallbackSigner;
        ud.e_2[] derived = (ud.e_2[]) new r.c_2(primaryKey, secondaryKey).d;
    }
}
