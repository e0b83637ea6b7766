/*
 * Holds one process-wide ExecutorService, built from the context passed on the first request and
 * returned unchanged to every later caller.
 */
package app.analytics;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.threading.ThreadPool;

public final class ExecutorHolder {
    /**
     * The field is volatile so that a thread skipping the lock still sees a fully built pool.
     */
    public static volatile ExecutorService executor;

    public ExecutorHolder() {
        super();
    }

    // Lazily creates the shared executor with double-checked locking.
    public static ExecutorService getExecutor(Context context) {
        if (ExecutorHolder.executor == null) {
            synchronized (ExecutorHolder.class) {
                // The check is repeated inside the lock so that racing callers create only one
                // pool; later contexts are ignored.
                if (ExecutorHolder.executor == null) {
                    ThreadPool pool = new ThreadPool(context, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new WorkerThreadFactory());
                    executor = pool;
                }
            }
        }
        return ExecutorHolder.executor;
    }
}
