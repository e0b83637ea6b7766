package com.dalleria.touchen.onepass.sdk;

import android.os.Handler;

/** A request waiting for its result: the app's handler and the message code to answer with. */
public class PendingResponse {
    public final Handler handler;
    public final int what;

    public PendingResponse(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }
}
