/*
 * Holds a basic-auth HTTP POST as a stored no-argument function. Each call to invoke sends the
 * same body to the same urlPath again and passes the DtrustResponse to callback.
 */
package app.handlers;

import com.veltaria.ap_dtrust.id_sdk.view.HttpPostClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RetryCallback extends Lambda<Unit> implements Function0<Unit> {
    public final HttpPostClient client;
    public final String urlPath;
    public final String body;
    public final Function1<DtrustResponse, Unit> callback;

    @Override
    public Unit invoke() {
        // Uses the static postWithBasicAuth, so the stored client object is not involved in the
        // request.
        HttpPostClient.postWithBasicAuth(urlPath, body, callback);
        return Unit.INSTANCE;
    }

    public RetryCallback(HttpPostClient client, String urlPath, String body, Function1<? super DtrustResponse, Unit> callback) {
        // Arity 0 for Function0. The callback cast only drops the wildcard.
        super(0);
        this.client = client;
        this.urlPath = urlPath;
        this.body = body;
        this.callback = (Function1<DtrustResponse, Unit>) callback;
    }
}
