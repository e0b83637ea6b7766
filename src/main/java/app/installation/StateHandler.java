package app.installation;

import com.google.firebase.installations.local.PersistedInstallationEntry;

/**
 * Implementations see each registration state and each exception. The return value tells the
 * caller whether this one has been consumed.
 */
public interface StateHandler {
  /**
   * Handles {@link PersistedInstallationEntry} state transitions.
   *
   * @param registrationEntry the registration entry
   * @return {code true} if the state was handled
   */
  boolean handleEntry(PersistedInstallationEntry registrationEntry);

  /**
   * Handles an exception.
   *
   * @param exception the exception
   * @return {code true} if the state was handled
   */
  boolean handleException(Exception exception);
}
