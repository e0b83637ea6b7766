/*
 * A Kotlin one-argument function object that maps every Exception to CONTINUING, whatever the
 * exception holds.
 */
package app.core;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class ContinueOnErrorHandler extends Lambda<ConnectionState> implements Function1<Exception, ConnectionState> {
    /**
     * The handler keeps no state, so this one shared instance serves every caller.
     */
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
