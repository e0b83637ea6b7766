/*
 * Static card data shared across screens; null until something assigns it.
 */
package app.handlers;

import org.jetbrains.annotations.Nullable;

public final class CommonInfoHolder {
    @Nullable
    public static DtrustCardData commonInfo;
}
