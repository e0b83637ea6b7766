package app.config;

public class TaggedOption extends c6.c_2 {
    public String tag;

    public TaggedOption(boolean flag, String tag, int mode) {
        // The mode argument is not used; the superclass always receives 1.
        super(flag, 1);
        this.tag = tag;
    }
}
