/*
 * Mutable outcome of one card read, filled in through its setters and passed by ReadTask to its
 * callback. A fresh instance reads as not yet successful: success false, every counter zero, no
 * record, error NONE and all three AuthType slots none. When the reader throws, ReadTask hands on
 * just such an instance with only the error changed to ERR_2.
 */
package app.nfc.card;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReadState {
    public boolean success;
    public int step;
    public int retries;
    public int attempts;

    /**
     * Holds any CardRecord subtype; stays null until a read stores one.
     */
    @Nullable
    public CardRecord record;
    public int progress;

    @NotNull
    public ErrorCode2 error = ErrorCode2.NONE;

    @NotNull
    public AuthType mainType;

    @NotNull
    public AuthType subType;

    @NotNull
    public AuthType lastType;

    public ReadState() {
        mainType = AuthType.none;
        subType = AuthType.none;
        lastType = AuthType.none;
    }

    public final void setMainType(@NotNull AuthType mainType) {
        this.mainType = mainType;
    }

    public final void setSubType(@NotNull AuthType subType) {
        this.subType = subType;
    }

    public final void setLastType(@NotNull AuthType lastType) {
        this.lastType = lastType;
    }

    public final void setRecord(@Nullable CardRecord record) {
        this.record = record;
    }

    public final void setError(@NotNull ErrorCode2 error) {
        this.error = error;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final void setRetries(int retries) {
        this.retries = retries;
    }

    public final void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

}
