/*
 * EventCallback with no members, shared through its single static INSTANCE field.
 */
package app.analytics;

public final class NullListener implements EventCallback {
    public static final NullListener INSTANCE = new NullListener();
}
