/*
 * Single-method interface for objects that can be told to start; nothing here says when or how
 * often start runs.
 */
package app.play.api;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface Startable {

    @KeepForSdk
    void start();
}
