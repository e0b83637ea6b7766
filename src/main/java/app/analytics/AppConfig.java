/*
 * Works out once per instance whether the code runs in the app's own process, exposes flag-backed
 * settings through static getters, and caches the integer set parsed from a comma-separated flag.
 * isMainProcessCheck fills the volatile isMainProcess by double-checked locking, so later calls
 * read it without taking the lock. getSampleIds treats sampleIds and lastValue as a pair and
 * rebuilds the set only when the raw flag string differs from lastValue.
 */
package app.analytics;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.common.util.a_2;

import java.util.HashSet;
import java.util.Set;

public final class AppConfig {
    public final ContextProvider owner;
    /**
     * Null until the first isMainProcessCheck call. It is volatile so that a value set inside the
     * lock is seen by callers that skip the lock.
     */
    public volatile Boolean isMainProcess;
    public Set<Integer> sampleIds;
    public String lastValue;

    public AppConfig(ContextProvider contextProvider) {
        this.owner = contextProvider;
    }

    public final boolean isMainProcessCheck() {
        if (this.isMainProcess == null) {
            synchronized (this) {
                // The second null test stops a thread that waited on the lock from computing the
                // answer again.
                if (this.isMainProcess == null) {
                    ApplicationInfo applicationInfo = this.owner.context.getApplicationInfo();
                    String processName = a_2.a();
                    if (applicationInfo != null) {
                        String str = applicationInfo.processName;
                        // The result is false here when the application info's processName is null
                        // or differs from the value returned by a_2.a().
                        this.isMainProcess = Boolean.valueOf(str != null && str.equals(processName));
                    }
                    // A false or missing result is overridden to true when the value from a_2.a()
                    // equals this literal.
                    if ((this.isMainProcess == null || !this.isMainProcess.booleanValue()) && "com.google.android.gms.analytics".equals(processName)) {
                        this.isMainProcess = Boolean.TRUE;
                    }
                    // Still null only when getApplicationInfo returned null, so the answer
                    // defaults to true and a warning is logged.
                    if (this.isMainProcess == null) {
                        this.isMainProcess = Boolean.TRUE;
                        this.owner.getMonitor().logWarn("My process not in the list of running processes");
                    }
                }
            }
        }
        return this.isMainProcess.booleanValue();
    }

    public static final long getLongConfig() {
        return Flags.LONG_CONFIG.get().longValue();
    }

    public static final int getIntConfig() {
        return Flags.INT_CONFIG.get().intValue();
    }

    @VisibleForTesting
    public static final String getStringConfig() {
        return Flags.STRING_CONFIG.get();
    }

    public static final String getSecondaryConfig() {
        return Flags.SECONDARY_CONFIG.get();
    }

    @VisibleForTesting
    public static final String getTertiaryConfig() {
        return Flags.TERTIARY_CONFIG.get();
    }

    public final Set<Integer> getSampleIds() {
        String[] split;
        String str = Flags.SAMPLE_IDS.get();
        // Re-parse the comma-separated list only when the flag value changed
        if (this.sampleIds == null || this.lastValue == null || !this.lastValue.equals(str)) {
            split = TextUtils.split(str, ",");
            HashSet<Integer> hashSet = new HashSet<>();
            // Entries that fail Integer.parseInt are dropped, so "1,x,3" gives {1, 3}. Duplicates
            // collapse into one entry.
            for (String parseInt : split) {
                try {
                    hashSet.add(Integer.valueOf(Integer.parseInt(parseInt)));
                } catch (NumberFormatException unused) {
                }
            }
            this.lastValue = str;
            this.sampleIds = hashSet;
        }
        return this.sampleIds;
    }
}
