package auth.request;

import com.renlazo.network.error.BMGatewayException;
import com.renlazo.network.response.BMResponseWrapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.auth.ErrorMessages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ValviVoGatewayException extends BMGatewayException {

    public int statusCode;
    @Nullable
    public BMResponseWrapper response;

    /**
     * Customize the Exception here
     *
     * @param statusCode Status code
     * @param response Response wrapper
     * @param callback Callback (ignored; always cleared)
     * @param mask Default-argument mask; bit 2 drops the response
     */
    public ValviVoGatewayException(int statusCode, @Nullable BMResponseWrapper response, @Nullable Function0<Unit> callback, int mask) {
        // Mask bit 2 replaces the response with null before storing: mask 4 keeps it, mask 6 drops
        // it.
        super();
        response = (mask & 2) != 0 ? null : response;

        this.statusCode = statusCode;
        this.response = response;
        // The callback argument is always discarded.
        this.callback = null;
    }


    /**
     * For failures with no response to keep: mask 6 drops it.
     */
    public ValviVoGatewayException(int statusCode) {
        this(statusCode, null, null, 6);
    }

    @NotNull
    @Override
    public String getMessage() {
        // The message is looked up by the status code as text, e.g. 404 becomes "404".
        String status = String.valueOf(this.statusCode);
        return ErrorMessages.INSTANCE.getErrorMessage(status);
    }

    @Nullable
    public Function0<Unit> callback;
}
