package app.installation;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.singleton.AppHolder;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import com.google.firebase.installations.local.PersistedInstallationEntry;

/** Checks the expiration status of a token. */
public final class TokenExpiryChecker {

  public static final long refreshThresholdSeconds = TimeUnit.HOURS.toSeconds(1); // 1 hour
  /**
   * Accepts exactly 39 characters: 'A' followed by 38 word characters or hyphens, anchored at both
   * ends.
   */
  public static final Pattern fidPattern = Pattern.compile("\\AA[\\w-]{38}\\z");

  public static TokenExpiryChecker instance;

  public final AppHolder clock;

  public TokenExpiryChecker(AppHolder clock) {
    this.clock = clock;
  }

  /** Returns the shared token expiry checker, creating it on first use. */
  public static TokenExpiryChecker getInstance() {
    // The AppHolder singleton is created first if absent.
    if (AppHolder.instance == null) {
      AppHolder.instance = new AppHolder();
    }
    AppHolder clock = AppHolder.instance;
    if (instance == null) {
      instance = new TokenExpiryChecker(clock);
    }
    return instance;
  }

  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  public long currentTimeSeconds() {
    return TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis());
  }

  public boolean needsRefresh(@NonNull PersistedInstallationEntry entry) {
    // A missing or empty token always needs a refresh.
    if (TextUtils.isEmpty(entry.getAuthToken())) {
      return true;
    }

    long nowSeconds = currentTimeSeconds();
    // Example: created at 1000 with 7200 seconds to live, it ends at 8200. A refresh is due once
    // now passes 4600.
    long reqExpiration = entry.getTokenCreationEpochInSecs() + entry.getExpiresInSecs();
    // The token counts as expired once it is within the refresh threshold of its end.
    return reqExpiration < nowSeconds + refreshThresholdSeconds;
  }
}
