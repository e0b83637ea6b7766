/*
 * Immutable key with an optional value, equal and hashed by both fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeyValuePair {
    @NotNull
    public final String key;

    @Nullable
    public final String value;

    public KeyValuePair(@NotNull String key, @Nullable String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyValuePair)) {
            return false;
        }
        if (!Intrinsics.areEqual(key, ((KeyValuePair) other).key)) {
            return false;
        }
        // areEqual counts two nulls as equal, so same key with null values match.
        return Intrinsics.areEqual(this.value, ((KeyValuePair) other).value);
    }

    @Override
    public int hashCode() {
        int keyHash = key.hashCode();
        String value = this.value;
        // A null value hashes as 0: key "a" with null value gives 97 * 31 = 3007.
        return keyHash * 31 + (value == null ? 0 : value.hashCode());
    }

    @Override
    @NotNull
    public String toString() {
        // A null value prints as "null".
        return new StringBuilder("KeyValue(key=").append(key).append(", value=").append(this.value)
                .append(')').toString();
    }
}
