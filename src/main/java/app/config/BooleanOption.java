package app.config;

import org.spongycastle.crypto.params.AsymmetricKeyParameter;

public class BooleanOption extends AsymmetricKeyParameter {
    public BooleanOption(boolean flag) {
        // Forwards the flag as the key's private mark.
        super(flag);
    }
}
