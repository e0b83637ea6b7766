package auth.request;

import com.renlazo.network.error.BMBaseErrorHandler;
import com.renlazo.network.error.BMGatewayException;
import com.renlazo.network.response.BMResponseWrapper;

import org.jetbrains.annotations.NotNull;

/**
 * Customize original error handling here
 *
 */
public final class GatewayErrorHandler extends BMBaseErrorHandler {
    /**
     * Every gateway error becomes a ValviVoGatewayException; mask 4 leaves bit 2 clear, so the
     * wrapper is kept.
     */
    @Override
    @NotNull
    public BMGatewayException customizeHandle(@NotNull BMResponseWrapper wrapper) {
        return new ValviVoGatewayException(wrapper.getHttpStatusCode(), wrapper, null, 4);
    }
}
