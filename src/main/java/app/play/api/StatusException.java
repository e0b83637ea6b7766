package app.play.api;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

/**
 * Adds nothing to ApiException, so the message is still "code: message".
 */
public class StatusException extends ApiException {

    /**
     * <p>Constructor</p>
     *
     * @param status The status whose code and message form the exception message
     */
    public StatusException(@NonNull Status status) {
        super(status);
    }
}
