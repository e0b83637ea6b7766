package app.core;

import jb.l_2;

import util.k_2;

import org.jetbrains.annotations.NotNull;

public final class ContinueOnErrorHandler extends k_2 implements l_2<Exception, ConnectionState> {
    public static final ContinueOnErrorHandler instance = new ContinueOnErrorHandler();

    public ContinueOnErrorHandler() {
        super(1);
    }

    @Override
    @NotNull
    public final ConnectionState invoke(@NotNull Exception e) {
        return ConnectionState.CONTINUING;
    }
}
