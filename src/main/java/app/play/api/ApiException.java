package app.play.api;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

/**
 * The message has the form "code: message", for example "8: " when the status message is null.
 */
public class ApiException extends Exception {

    /**
     * <p>Constructor</p>
     *
     * @param status The status whose code and message form the exception message
     */
    public ApiException(@NonNull Status status) {
        super(messageOf(status));
    }

    /** Formats the status as "code: message". */
    private static String messageOf(Status status) {
        int statusCode = status.getStatusCode();
        String statusMessage = status.getStatusMessage();
        // A null message becomes empty, so the text never reads "null".
        if (statusMessage == null) {
            statusMessage = "";
        }

        // 13 covers the longest int (11 characters, such as -2147483648) plus ": ". This is only
        // an initial capacity, and the builder grows as needed.
        return (new StringBuilder(13 + statusMessage.length()))
                .append(statusCode)
                .append(": ")
                .append(statusMessage)
                .toString();
    }
}
