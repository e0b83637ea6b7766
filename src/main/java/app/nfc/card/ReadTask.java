package app.nfc.card;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import reader.CardReader;

/**
 * The reader is read from the ref only when invoked, so a reader set after construction is used.
 */
public final class ReadTask extends Lambda implements Function0 {
    public final Ref.ObjectRef<CardReader> source;
    public final Function1<ReadState, Unit> callback;

    public ReadTask(Ref.ObjectRef<CardReader> source, Function1<? super ReadState, Unit> callback) {
        super(0);
        this.source = source;
        this.callback = (Function1<ReadState, Unit>) callback;
    }

    @Override
    public Object invoke() {
        ReadState state;
        try {
            state = source.element.readCard();
        } catch (Exception e) {
            state = new ReadState();
            state.setError(ErrorCode2.ERR_2);
        }
        callback.invoke(state);
        return Unit.INSTANCE;
    }
}
