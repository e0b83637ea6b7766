/*
 * Holds a server reply: the parsed DtrustStatus, the raw reply text as result, and a mutable
 * message. equals and hashCode compare all three fields.
 */
package app.handlers;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DtrustResponse {
    @NotNull
    public final DtrustStatus status;
    @Nullable
    public final String result;
    @Nullable
    public String message;

    public DtrustResponse(@NotNull DtrustStatus status, @Nullable String parsed, @Nullable String message) {
        this.status = status;
        this.result = parsed;
        this.message = message;
    }

    public String toString() {
        return "DtrustResponse(status=" + this.status + ", result=" + this.result + ", message=" + this.message + ")";
    }

    public int hashCode() {
        int result1 = 0;
        result1 = this.status.hashCode();
        // The hash works out to status.hashCode()*961 + resultHash*31 + messageHash, with null
        // counted as 0. Because message can change after creation, the hash changes with it.
        result1 = result1 * 31 + (this.result == null ? 0 : this.result.hashCode());
        result1 = result1 * 31 + (this.message == null ? 0 : this.message.hashCode());
        return result1;
    }

    /**
     * Equal only to another DtrustResponse whose status, result and message are each equal; null
     * fields match only null.
     */
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;

        }

        if (other instanceof DtrustResponse) {
            if (Intrinsics.areEqual(this.status, ((DtrustResponse) other).status) && Intrinsics.areEqual(this.result, ((DtrustResponse) other).result) && Intrinsics.areEqual(this.message, ((DtrustResponse) other).message)) {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * Defaults the message to "".
     */
    public DtrustResponse(DtrustStatus status, String result) {
        this(status, result, "");
    }

    // Uses "" as the message when bit 4 of the mask is set, otherwise null; the given message is not used.
    public DtrustResponse(DtrustStatus status, String result, String message, int mask) {
        this.status = status;
        this.result = result;
        // Only the bit with value 4 is tested: mask 4 or 5 gives "", and mask 0 or 3 gives null.
        this.message = (mask & 4) != 0 ? "" : null;
    }
}
