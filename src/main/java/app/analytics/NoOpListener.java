/*
 * Provides one shared EventCallback instance through INSTANCE, with no members of its own.
 */
package app.analytics;

public final class NoOpListener implements EventCallback {
    public static final NoOpListener INSTANCE = new NoOpListener();
}
