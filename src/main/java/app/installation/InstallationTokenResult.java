package app.installation;

import androidx.annotation.NonNull;

/** An installation auth token with the times it was made and expires at. */
public abstract class InstallationTokenResult {
  @NonNull
  public abstract String getToken();

  public abstract long getTokenExpirationTimestamp();

  public abstract long getTokenCreationTimestamp();
}
