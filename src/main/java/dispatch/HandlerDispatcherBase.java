/*
 * An abstract MainCoroutineDispatcher base; the marker constructor only delegates to the
 * no-argument one, which is the path HandlerDispatcher's super(null) takes.
 */
package dispatch;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class HandlerDispatcherBase extends MainCoroutineDispatcher {
    public HandlerDispatcherBase() {
    }

    public HandlerDispatcherBase(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
