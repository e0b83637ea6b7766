/*
 * Implements Kotlin's platform hook for suppressed exceptions by delegating to Java's
 * Throwable.addSuppressed.
 */
package app.error;

import org.jetbrains.annotations.NotNull;

public class SuppressingThrowableCleaner extends kotlin.internal.PlatformImplementations {

    @Override
    public void addSuppressed(@NotNull Throwable throwable, @NotNull Throwable exception) {
        throwable.addSuppressed(exception);
    }
}
