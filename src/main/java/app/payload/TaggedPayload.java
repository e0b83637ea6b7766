/*
 * Spongy Castle key parameter carrying a string tag, where the boolean becomes isPrivate.
 */
package app.payload;

import org.spongycastle.crypto.params.AsymmetricKeyParameter;

public class TaggedPayload extends AsymmetricKeyParameter {
    public final String tag;

    public TaggedPayload(boolean secure, String tag) {
        super(secure);
        this.tag = tag;
    }
}
