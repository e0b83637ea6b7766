/*
 * Stateless EventCallback exposed as one shared INSTANCE, with no members of its own.
 */
package app.analytics;

public final class NullHandler implements EventCallback {
    public static final NullHandler INSTANCE = new NullHandler();
}
