/*
 * Turns persisted installation entries into the result of an installation-ID task. handleEntry
 * completes the held TaskCompletionSource with the installation ID once the entry is unregistered,
 * registered or errored, and reports whether it did so; handleException never completes it, so
 * exceptions leave the ID task pending.
 */
package app.installation;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.PersistedInstallationEntry;

public class IdResultHandler implements StateHandler {
  public final TaskCompletionSource<String> idTaskSource;

  public IdResultHandler(TaskCompletionSource<String> idTaskSource) {
    this.idTaskSource = idTaskSource;
  }

  @Override
  public boolean handleEntry(PersistedInstallationEntry registrationEntry) {
    boolean requiresRegistration = registrationEntry.getRegistrationStatus()
        == PersistedInstallation.RegistrationStatus.UNREGISTERED;
    // Any entry that is neither unregistered, registered nor errored is left unhandled, and the
    // task stays open for a later entry.
    if ((!requiresRegistration && !registrationEntry.isRegistered()) && !registrationEntry.isErrored()) {
      return false;
    }

    idTaskSource.setResult(registrationEntry.getFirebaseInstallationId());
    return true;
  }

  @Override
  public boolean handleException(Exception exception) {
    // Exceptions are not handled here, so a failure never completes or fails the ID task.
    return false;
  }
}
