package app.installation;

import androidx.annotation.NonNull;

import app.installation.InstallationTokenResult;

import tasks.AsyncResult;

/**
 * Asynchronous access to the installation ID and to its auth token.
 */
public interface InstallationProvider {

    @NonNull
    AsyncResult<String> getId();

    @NonNull
    AsyncResult<InstallationTokenResult> getAuthToken(boolean forceRefresh);

}
