/*
 * A shared EventCallback instance that declares no behaviour of its own.
 */
package app.analytics;

public final class NoOpCallback implements EventCallback {
   public static final NoOpCallback INSTANCE = new NoOpCallback();
}
