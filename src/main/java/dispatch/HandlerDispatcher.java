package dispatch;

import android.os.Handler;
import android.os.Looper;

import bb.f_2;

import util.j_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tb.g1_2;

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
    public g1_2 Y() {
        return this.immediateDispatcher;
    }

    @Override
    public void W(@NotNull f_2 context, @NotNull Runnable block) {
        this.handler.post(block);
    }

    @Override
    public boolean X(@NotNull f_2 context) {
        return !this.immediate || !j_2.a(Looper.myLooper(), this.handler.getLooper());
    }

    public boolean equals(@Nullable Object other) {
        return (other instanceof HandlerDispatcher) && ((HandlerDispatcher) other).handler == this.handler;
    }

    public int hashCode() {
        return System.identityHashCode(this.handler);
    }

    @NotNull
    public String toString() {
        String presentation = Z();
        if (presentation != null) {
            return presentation;
        }
        String str = this.name;
        if (str == null) {
            str = this.handler.toString();
        }
        return this.immediate ? j_2.k(str, ".immediate") : str;
    }
}
