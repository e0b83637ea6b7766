/*
 * Contract for enums that supply a fixed string form of each constant.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

public interface RawValueProvider {
    @NotNull
    String getRawValue();
}
