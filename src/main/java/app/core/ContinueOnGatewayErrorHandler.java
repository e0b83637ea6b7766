/*
 * The gateway counterpart of the generic handler: a one-argument Kotlin function that answers
 * every BMGatewayException with CONTINUING and ignores the exception's contents.
 */
package app.core;

import com.renlazo.network.error.BMGatewayException;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class ContinueOnGatewayErrorHandler extends Lambda<ConnectionState> implements Function1<BMGatewayException, ConnectionState> {
    public static final ContinueOnGatewayErrorHandler instance = new ContinueOnGatewayErrorHandler();

    public ContinueOnGatewayErrorHandler() {
        // The 1 passed to the superclass is the function's arity, matching its single parameter.
        super(1);
    }

    @Override
    @NotNull
    public final ConnectionState invoke(@NotNull BMGatewayException exception) {
        return ConnectionState.CONTINUING;
    }
}
