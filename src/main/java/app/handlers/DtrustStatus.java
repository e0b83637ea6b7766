/*
 * Immutable pair of the status code and detail text taken from a server reply, compared and hashed
 * by both fields.
 */
package app.handlers;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DtrustStatus {
    @NotNull
    public final String code;
    @NotNull
    public final String detail;

    public DtrustStatus(@NotNull String code, @NotNull String detail) {
        // Only code is null-checked, and the check throws before any field is set.
        Intrinsics.checkNotNullParameter(code, "code");
        this.code = code;
        this.detail = detail;
    }

    @NotNull
    public String toString() {
        return "DtrustStatus(code=" + this.code + ", detail=" + this.detail + ")";
    }

    public int hashCode() {
        int result = 0;
        result = this.code.hashCode();
        // Works out to code.hashCode()*31 + detail.hashCode(), so two statuses with equal code and
        // detail hash alike.
        result = result * 31 + this.detail.hashCode();
        return result;
    }

    /**
     * Equal only to another DtrustStatus with an equal code and an equal detail. The code is
     * compared first.
     */
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DtrustStatus)) {
            return false;
        } else if (!Intrinsics.areEqual(this.code, ((DtrustStatus) other).code)) {
            return false;
        } else {
            return Intrinsics.areEqual(this.detail, ((DtrustStatus) other).detail);
        }
    }
}
