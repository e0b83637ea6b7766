/*
 * A coroutine dispatcher that runs blocks on an Android Handler's thread by posting them. Each
 * instance holds an immediate twin on the same Handler, which getImmediate returns. The twin skips
 * posting when the caller is already on the Handler's Looper thread.
 */
package dispatch;

import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.MainCoroutineDispatcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HandlerDispatcher extends HandlerDispatcherBase {
    @NotNull
    public final Handler handler;
    @Nullable
    private volatile HandlerDispatcher _immediate;
    public final boolean immediate;
    @Nullable
    public final String name;
    @NotNull
    public final HandlerDispatcher immediateDispatcher;

    public HandlerDispatcher(Handler handler2, String name2, boolean immediate2) {
        super(null);
        this.handler = handler2;
        this.name = name2;
        this.immediate = immediate2;
        // An immediate instance is its own twin. Otherwise one immediate twin is built, and the
        // recursion stops there because the twin takes the first branch.
        this._immediate = this.immediate ? this : null;
        HandlerDispatcher handlerDispatcher = this._immediate;
        if (handlerDispatcher == null) {
            HandlerDispatcher handlerDispatcher2 = new HandlerDispatcher(handler2, name2, true);
            this._immediate = handlerDispatcher2;
            handlerDispatcher = handlerDispatcher2;
        }
        this.immediateDispatcher = handlerDispatcher;
    }

    @Override
    public MainCoroutineDispatcher getImmediate() {
        return this.immediateDispatcher;
    }

    @Override
    public void dispatch(@NotNull CoroutineContext context, @NotNull Runnable block) {
        this.handler.post(block);
    }

    @Override
    public boolean isDispatchNeeded(@NotNull CoroutineContext context) {
        // Example: an immediate dispatcher whose Looper matches myLooper returns false, so the
        // block runs in place; a non-immediate dispatcher always posts.
        return !this.immediate || !Intrinsics.areEqual(Looper.myLooper(), this.handler.getLooper());
    }

    public boolean equals(@Nullable Object other) {
        // Only the Handler is compared, so an instance and its immediate twin are equal, which
        // matches hashCode's identity hash of the Handler.
        return (other instanceof HandlerDispatcher) && ((HandlerDispatcher) other).handler == this.handler;
    }

    public int hashCode() {
        return System.identityHashCode(this.handler);
    }

    @NotNull
    public String toString() {
        // Uses the base class's presentation when it is non-null. Otherwise it uses the name, or
        // the Handler's own text, with .immediate added for the twin, e.g. Main.immediate.
        String presentation = toStringInternalImpl();
        if (presentation != null) {
            return presentation;
        }
        String str = this.name;
        if (str == null) {
            str = this.handler.toString();
        }
        return this.immediate ? Intrinsics.stringPlus(str, ".immediate") : str;
    }
}
