/*
 * Immutable value holding an auth token with its expiration and creation timestamps. equals and
 * hashCode cover all three fields, so two results match only when token and both timestamps agree.
 */
package app.installation;

import androidx.annotation.NonNull;

import app.installation.InstallationTokenResult;

/**
 * token must be non-null, because equals, hashCode and the getters dereference or return it
 * directly.
 */
public final class InstallationTokenResultImpl extends InstallationTokenResult {

  public final String token;

  public final long tokenExpirationTimestamp;

  public final long tokenCreationTimestamp;

  @Override
  @NonNull
  public String getToken() {
    return token;
  }

  @Override
  @NonNull
  public long getTokenCreationTimestamp() {
    return tokenCreationTimestamp;
  }

  @Override
  @NonNull
  public long getTokenExpirationTimestamp() {
    return tokenExpirationTimestamp;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparison goes through the InstallationTokenResult getters, so an instance can equal any
    // other implementation holding the same three values.
    if (o instanceof InstallationTokenResult) {
      InstallationTokenResult that = (InstallationTokenResult) o;
      return this.token.equals(that.getToken())
          && this.tokenExpirationTimestamp == that.getTokenExpirationTimestamp()
          && this.tokenCreationTimestamp == that.getTokenCreationTimestamp();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes each field by multiplying by 1000003 and XORing in its hash; this keeps the result
    // consistent with equals.
    int h = 1;
    h *= 1000003;
    h ^= this.token.hashCode();
    h *= 1000003;
    // A long is folded into an int by XORing its high and low 32 bits: 0x1_00000002 gives 1 ^
    // 0x1_00000002, which truncates to 3.
    h ^= (int) ((this.tokenExpirationTimestamp >>> 32) ^ this.tokenExpirationTimestamp);
    h *= 1000003;
    h ^= (int) ((this.tokenCreationTimestamp >>> 32) ^ this.tokenCreationTimestamp);
    return h;
  }

  @Override
  public String toString() {
    return "InstallationTokenResult{"
        + "token=" + token
        + ", tokenExpirationTimestamp=" + tokenExpirationTimestamp
        + ", tokenCreationTimestamp=" + tokenCreationTimestamp
        + "}";
  }

  public InstallationTokenResultImpl(String token, long tokenExpirationTimestamp,
      long tokenCreationTimestamp) {
    this.token = token;
    this.tokenExpirationTimestamp = tokenExpirationTimestamp;
    this.tokenCreationTimestamp = tokenCreationTimestamp;
  }

}
