package app.nfc.card;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import reader.CardReader;

/**
 * Runs the reader once on the calling thread and hands its state, or an ERR_2 state when it
 * throws, to the callback.
 */
public final class ReadTask extends Lambda<Unit> implements Function0<Unit> {
    public final CardReader source;
    public final Function1<ReadState, Unit> callback;

    public ReadTask(CardReader source, Function1<? super ReadState, Unit> callback) {
        super(0);
        this.source = source;
        this.callback = (Function1<ReadState, Unit>) callback;
    }

    @Override
    public Unit invoke() {
        ReadState state;
        try {
            state = source.readCard();
        } catch (Exception e) {
            state = new ReadState();
            state.setError(ErrorCode2.ERR_2);
        }
        callback.invoke(state);
        return Unit.INSTANCE;
    }
}
