package app.core;

import com.renlazo.network.error.BMGatewayException;

import jb.l_2;

import util.k_2;

import org.jetbrains.annotations.NotNull;

public final class ContinueOnGatewayErrorHandler extends k_2 implements l_2<BMGatewayException, ConnectionState> {
    public static final ContinueOnGatewayErrorHandler instance = new ContinueOnGatewayErrorHandler();

    public ContinueOnGatewayErrorHandler() {
        super(1);
    }

    @Override
    @NotNull
    public final ConnectionState invoke(@NotNull BMGatewayException exception) {
        return ConnectionState.CONTINUING;
    }
}
