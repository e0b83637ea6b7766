package app.payload;

import common.PayloadBase;

/**
 * Adds a tag to the secure flag passed to the base class.
 */
public class TaggedPayload extends PayloadBase {
    public final String tag;

    public TaggedPayload(boolean secure, String tag) {
        // Every tagged payload passes 1 as the base's second argument.
        super(secure, 1);
        this.tag = tag;
    }
}
