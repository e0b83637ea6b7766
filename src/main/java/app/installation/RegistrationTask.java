/*
 * Runs one installation registration or token-refresh pass. Kind 0 hands the whole pass to
 * doRegistrationOrRefresh; any other kind does it inline: read the persisted entry under the FID
 * lock, register or fetch a token from the server outside it, write the new entry back under the
 * lock, then notify FID listeners, cache a registered FID and report success or an exception
 * through the installation's triggers.
 */
package app.installation;

import cache.engine.DetectorResult;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;

import java.io.IOException;

import listeners.FidListener;

import persistence.InstallationStore;
import persistence.RegistrationEntry;
import persistence.RegistrationEntryImpl;

/** Runs a registration or token refresh step of a Firebase installation. */
public final class RegistrationTask implements Runnable {

  public final int kind;
  public final FirebaseInstallations installations;
  public final boolean forceRefresh;

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        installations.doRegistrationOrRefresh(forceRefresh);
        return;
      default:
        {
          Object lock = FirebaseInstallations.lockGenerateFid;
          RegistrationEntry currentRegistration;

          // Reading takes both the shared lockGenerateFid monitor and a handle from
          // DetectorResult.acquire; the handle is released in finally even if the read throws, and
          // a null handle is skipped.
          synchronized (lock) {
            FirebaseApp app = installations.firebaseApp;
            app.checkNotDeleted();
            DetectorResult lockHandle =
                DetectorResult.acquire(app.applicationContext, "generatefid.lock");

            try {
              currentRegistration = installations.persistedInstallation.read();
            } finally {
              if (lockHandle != null) {
                lockHandle.release();
              }
            }
          }

          Exception exception;
          RegistrationEntry registrationEntry;
          try {
            // An errored or unregistered entry is registered with the server; a registered one is
            // only refreshed when forced or when needsRefresh says so, otherwise the pass ends
            // with nothing written or reported.
            if (!currentRegistration.isErrored()
                && ((RegistrationEntryImpl) currentRegistration).registrationStatus
                    != InstallationStore.RegistrationStatus.UNREGISTERED) {
              if (!forceRefresh && !installations.utils.needsRefresh(currentRegistration)) {
                // No change needed
                return;
              }
              registrationEntry = installations.fetchAuthTokenFromServer(currentRegistration);
            } else {
              registrationEntry = installations.registerFidWithServer(currentRegistration);
            }
          } catch (FirebaseInstallationsException e) {
            // On a server failure nothing is persisted; the exception is passed on and the pass
            // ends.
            installations.triggerOnException(e);
            return;
          }

          // The server call runs without the lock, so the write retakes the same monitor and
          // handle before saving the new entry.
          synchronized (lock) {
            FirebaseApp app = installations.firebaseApp;
            app.checkNotDeleted();
            DetectorResult lockHandle =
                DetectorResult.acquire(app.applicationContext, "generatefid.lock");

            try {
              installations.persistedInstallation.write(registrationEntry);
            } finally {
              if (lockHandle != null) {
                lockHandle.release();
              }
            }
          }

          // notify the installation listeners
          synchronized (installations) {
            // Listeners hear only a changed installation ID, compared between the entry read
            // before the server call and the one just written.
            if (installations.fidListeners.size() != 0
                && !((RegistrationEntryImpl) currentRegistration).firebaseInstallationId
                    .equals(((RegistrationEntryImpl) registrationEntry).firebaseInstallationId)) {

              for (FidListener listener : installations.fidListeners) {
                listener.onFidChanged(
                    ((RegistrationEntryImpl) registrationEntry).firebaseInstallationId);
              }
            }
          }

          // cache the registered FID
          if (registrationEntry.isRegistered()) {
            String fid = ((RegistrationEntryImpl) registrationEntry).firebaseInstallationId;
            synchronized (installations) {
              installations.cachedFid = fid;
            }
          }

          // An errored entry is reported as BAD_CONFIG and an invalid one as an IOException; only
          // an entry that is neither reaches triggerOnStateReached.
          if (registrationEntry.isErrored()) {
            exception = new FirebaseInstallationsException(
                FirebaseInstallationsException.Status.BAD_CONFIG);
          } else {
            if (!registrationEntry.isInvalid()) {
              installations.triggerOnStateReached(registrationEntry);
              return;
            }
            exception = new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request.");
          }
          installations.triggerOnException(exception);
          return;
        }
    }
  }

  public RegistrationTask(FirebaseInstallations installations, boolean forceRefresh, int kind) {
    this.kind = kind;
    this.installations = installations;
    this.forceRefresh = forceRefresh;
  }

}
