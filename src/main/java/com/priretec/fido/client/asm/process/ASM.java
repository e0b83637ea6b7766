/*
 * Holds the state gathered for one authenticator-specific module: the Intent used to reach it, the
 * authenticators it reported, the authenticators picked for use, and one array of app
 * registrations per reported authenticator. The authenticator list and the registration list are
 * parallel, so entry i of one belongs to entry i of the other. For that reason resizeRegistrations
 * must run after authenticators are added and before setRegistrations or isRegistered index into
 * the registration list. Lookups by AAID scan the authenticator list in order, and clear empties
 * every collection so the object can be refilled.
 */
package com.priretec.fido.client.asm.process;

import android.content.Intent;

import com.priretec.fido.client.asm.protocol.AppRegistration;
import com.priretec.fido.uaf.protocol.AuthenticatorInfo;
import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.touchen.onepass.sdk.BuildConfig;
import com.dalleria.touchen.onepass.sdk.data.OPJobListManager;

import java.util.Vector;

public class ASM {
    private static final String CLASS_NAME = "";
    private Intent asmIntent;
    /**
     * Authenticators reported by this module, in arrival order; their positions are the indices
     * used into reginfolist.
     */
    private Vector<AuthenticatorInfo> authinfolist = new Vector<AuthenticatorInfo>();
    /**
     * Filled only through addSelectedInfo and emptied by clear; nothing in this class reads it
     * back.
     */
    private Vector<AuthenticatorInfo> selectedlist = new Vector<AuthenticatorInfo>();
    /**
     * Parallel to authinfolist; a slot stays null until setRegistrations fills it, and
     * resizeRegistrations pads new slots with null.
     */
    private Vector<AppRegistration[]> reginfolist = new Vector<AppRegistration[]>();

    public Intent getAsmIntent() {
        return this.asmIntent;
    }

    public Short findAuthenticatorId(String string) {
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        OnePassLogger.i(CLASS_NAME, BuildConfig.decode(CLASS_NAME), new StringBuilder().insert(0, OPJobListManager.decode("")).append(string).toString());
        // A boxed -1 is returned when no AAID contains the argument; for example, with an empty
        // list the loop never runs.
        Short s = -1;
        // the last matching authenticator wins
        for (int i = 0; i < this.authinfolist.size(); ++i) {
            // This is a substring test, so an argument that is only part of a longer AAID also
            // matches and supplies that entry's index.
            if (this.authinfolist.get(i).getAaid().indexOf(string) == -1) continue;
            s = this.authinfolist.get(i).getAuthenticatorIndex();
        }
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        return s;
    }

    public Vector<AppRegistration[]> getRegistrationInfoList() {
        return this.reginfolist;
    }

    public void clear() {
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        this.asmIntent = null;
        this.authinfolist.clear();
        this.selectedlist.clear();
        this.reginfolist.clear();
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
    }

    public void setRegistrations(int n, AppRegistration[] appRegistrationArray) {
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        OnePassLogger.i(CLASS_NAME, BuildConfig.decode(CLASS_NAME), new StringBuilder().insert(0, OPJobListManager.decode("")).append(n).toString());
        // Vector.set replaces an existing slot and throws ArrayIndexOutOfBoundsException when n is
        // not below the current size, so resizeRegistrations must already have grown the list to
        // cover index n.
        this.reginfolist.set(n, appRegistrationArray);
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
    }

    public void setAsmIntent(Intent intent) {
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        this.asmIntent = intent;
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
    }

    public void addSelectedInfo(AuthenticatorInfo authenticatorInfo) {
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        this.selectedlist.add(authenticatorInfo);
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
    }

    public void addAuthenticatorInfos(AuthenticatorInfo[] authenticatorInfoArray) {
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        for (AuthenticatorInfo authenticatorInfo : authenticatorInfoArray) {
            // Null entries are dropped, so later positions shift down; for example, [a, null, b]
            // stores a at 0 and b at 1, and registrations must then be indexed by those positions.
            if (authenticatorInfo == null) continue;
            this.authinfolist.add(authenticatorInfo);
        }
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
    }

    public boolean isRegistered(String string) {
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        OnePassLogger.i(CLASS_NAME, BuildConfig.decode(CLASS_NAME), new StringBuilder().insert(0, OPJobListManager.decode("")).append(string).toString());
        boolean bl = false;
        int n = 0;
        while (n < this.authinfolist.size()) {
            // The whole AAID is compared exactly here, and it counts only when the parallel slot
            // is non-null and holds at least one AppRegistration; reginfolist.get(n) throws if
            // resizeRegistrations has not covered index n.
            if (this.authinfolist.get(n).getAaid().equals(string) && this.reginfolist.get(n) != null && this.reginfolist.get(n).length > 0) {
                bl = true;
            }
            ++n;
        }
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        return bl;
    }

    public AppRegistration[] getRegistrations(int n) {
        return this.reginfolist.get(n);
    }

    public Vector<AuthenticatorInfo> getAuthenticatorInfoList() {
        return this.authinfolist;
    }

    public void resizeRegistrations() {
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        // Vector.setSize pads with null or truncates, so afterwards there is exactly one
        // registration slot per authenticator; for example, three authenticators and an empty list
        // give three null slots.
        this.reginfolist.setSize(this.authinfolist.size());
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
    }

    public boolean hasAuthenticator(String string) {
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        OnePassLogger.i(CLASS_NAME, BuildConfig.decode(CLASS_NAME), new StringBuilder().insert(0, OPJobListManager.decode("")).append(string).toString());
        for (AuthenticatorInfo authenticatorInfo : this.authinfolist) {
            // Uses the same substring test as findAuthenticatorId, and the scan stops at the first
            // AAID that contains the argument.
            if (authenticatorInfo.getAaid().indexOf(string) == -1) continue;
            OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
            return true;
        }
        OnePassLogger.i(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        OnePassLogger.d(CLASS_NAME, BuildConfig.decode(CLASS_NAME), OPJobListManager.decode(""));
        return false;
    }
}
