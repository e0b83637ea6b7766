/*
 * Posts each Runnable to the given Handler's queue, so it runs later on that Handler's Looper
 * thread, never inline on the caller.
 */
package com.dalleria.oms.auth.utility;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Runs tasks on the handler's (main) thread. */
public class MainThreadExecutor implements Executor {
    private final Handler handler;

    public MainThreadExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
