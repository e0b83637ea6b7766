package app.handlers;

import com.veltaria.ap_dtrust.id_sdk.view.HttpPostClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred action. invoke posts through postWithBasicAuth, hands the response handling to
 * callback, and returns Unit.
 */
public final class ErrorCallback extends Lambda<Unit> implements Function0<Unit> {
    public final HttpPostClient view;
    public final String title;
    public final String message;
    public final Function1<DtrustResponse, Unit> callback;

    @Override
    public Unit invoke() {
        HttpPostClient.postWithBasicAuth(title, message, callback);
        return Unit.INSTANCE;
    }

    /**
     * The second argument is stored in title and the third in message. invoke passes title first
     * and message second.
     */
    public ErrorCallback(HttpPostClient view, String message, String title, Function1<? super DtrustResponse, Unit> callback) {
        super(0);
        this.view = view;
        this.title = message;
        this.message = title;
        this.callback = (Function1<DtrustResponse, Unit>) callback;
    }
}
