package app.installation;

import persistence.InstallationStore;
import persistence.RegistrationEntry;

import tasks.ResultSource;

public class IdResultHandler implements StateHandler {
  public final ResultSource<String> idTaskSource;

  public IdResultHandler(ResultSource<String> idTaskSource) {
    this.idTaskSource = idTaskSource;
  }

  @Override
  public boolean handleEntry(RegistrationEntry registrationEntry) {
    boolean requiresRegistration = registrationEntry.getRegistrationStatus()
        == InstallationStore.RegistrationStatus.UNREGISTERED;
    // Only unregistered, registered or errored entries complete the ID task. Any other state
    // returns false and keeps this handler waiting.
    if ((!requiresRegistration && !registrationEntry.isRegistered()) && !registrationEntry.isErrored()) {
      return false;
    }

    idTaskSource.setResult(registrationEntry.getFirebaseInstallationId());
    return true;
  }

  @Override
  public boolean handleException(Exception exception) {
    // Exceptions never complete the ID task.
    return false;
  }
}
