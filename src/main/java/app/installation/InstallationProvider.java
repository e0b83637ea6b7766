/*
 * Contract for asynchronously getting an installation ID and an auth token, each delivered as a
 * Task.
 */
package app.installation;

import androidx.annotation.NonNull;

import app.installation.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

public interface InstallationProvider {

    @NonNull
    Task<String> getId();

    @NonNull
    Task<InstallationTokenResult> getAuthToken(boolean forceRefresh);

}
