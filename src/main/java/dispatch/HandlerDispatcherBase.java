package dispatch;

import util.f_2;

import tb.g1_2;

public abstract class HandlerDispatcherBase extends g1_2 {
    public HandlerDispatcherBase() {
    }

    public HandlerDispatcherBase(f_2 defaultConstructorMarker) {
        this();
    }
}
