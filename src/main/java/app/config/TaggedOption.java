package app.config;

import org.spongycastle.crypto.params.AsymmetricKeyParameter;

public class TaggedOption extends AsymmetricKeyParameter {
    public String tag;

    public TaggedOption(boolean flag, String tag, int mode) {
        // The mode argument is not used.
        super(flag);
        this.tag = tag;
    }
}
