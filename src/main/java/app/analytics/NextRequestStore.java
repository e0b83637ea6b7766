/*
 * Serves two roles picked by the constructor, and both share the source field. Given a TimeSource,
 * it keeps a timestamp for interval checks. Given a request time and a BackendTarget (kind 2), it
 * is an EventStore.Operation that stores next_request_ms for that backend and priority in
 * transport_contexts. Each role casts source to its own type, so apply on a TimeSource instance,
 * or any now() call on a BackendTarget instance, throws ClassCastException.
 */
package app.analytics;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import backend.BackendTarget;
import encoding.Encoding;
import priority.PriorityCodes;
import storage.EventStore;
import timing.TimeSource;

import java.util.Objects;

public final class NextRequestStore implements EventStore.Operation {
    public final Object source;
    public long nextRequestMs;
    public final int kind;

    public NextRequestStore(TimeSource timeSource, int i) {
        kind = i;
        this.source = Objects.requireNonNull(timeSource, "null reference");
    }

    public NextRequestStore(long requestMs, BackendTarget backendTarget) {
        kind = 2;
        this.nextRequestMs = requestMs;
        this.source = backendTarget;
    }

    public boolean hasElapsed(long intervalMs) {
        // Zero means no timestamp, so the interval counts as elapsed. Example: now 10000, stored
        // 4000 and interval 5000 give 6000 > 5000, which is true.
        return this.nextRequestMs == 0 || ((TimeSource) this.source).now() - this.nextRequestMs > intervalMs;
    }

    public void resetNextRequest() {
        // Kind 0 clears the timestamp here and stamps it in updateNextRequest; every other kind
        // does the reverse.
        switch (kind) {
            case 0:
                this.nextRequestMs = 0;
                return;

            default:
                this.nextRequestMs = ((TimeSource) source).now();
                return;
        }
    }

    public void updateNextRequest() {
        switch (kind) {
            case 0:
                this.nextRequestMs = ((TimeSource) this.source).now();
                return;

            default:
                this.nextRequestMs = 0;
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        long requestMs = this.nextRequestMs;
        BackendTarget backendTarget = (BackendTarget) this.source;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        Encoding encoding = EventStore.ENCODING;
        ContentValues values = new ContentValues();
        values.put("next_request_ms", Long.valueOf(requestMs));
        // Insert the row when no existing one was updated
        if (sQLiteDatabase.update("transport_contexts", values, "backend_name = ? and priority = ?", new String[]{backendTarget.getBackendName(), String.valueOf(PriorityCodes.toInt(backendTarget.getPriority()))}) < 1) {
            values.put("backend_name", backendTarget.getBackendName());
            values.put("priority", Integer.valueOf(PriorityCodes.toInt(backendTarget.getPriority())));
            sQLiteDatabase.insert("transport_contexts", null, values);
        }
        return null;
    }
}
