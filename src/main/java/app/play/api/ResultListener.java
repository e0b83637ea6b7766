package app.play.api;

import androidx.annotation.NonNull;

/**
 * Receives a {@link Result}.
 *
 * @param <R> The type of the Result passed to
 *        {@link #onResult(Result)}.
 */
public interface ResultListener<R extends Result> {

    /**
     * result is non-null and already carries its Status.
     */
    void onResult(@NonNull R result);
}
