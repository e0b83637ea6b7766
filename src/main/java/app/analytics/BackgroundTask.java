/*
 * Runs one of four kinds of background work, chosen by the constructor that built the task:
 * refreshing a container kept by a ContainerHolder, checking an AnalyticsCore's manifest setup and
 * permissions before scheduling dispatch, polling advertising id info in an endless loop, or
 * handing container loading to a ContainerLoader's executor. Each constructor stores a type code
 * and the target object, and run switches on that code and casts the target back to its class. For
 * a container refresh, the task passes itself to the fetcher as the ResultListener.
 * onRefreshResult then either reinitializes the runtime on the holder's executor or schedules
 * another refresh.
 */
package app.analytics;

import android.content.Context;

import availability.ServicesUnavailableException;

import com.google.android.gms.common.api.Status;

import common.CampaignReceiverCache;
import common.ThreadPools;

import identifier.AdIdClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public final class BackgroundTask implements Runnable, ResultListener {
    /**
     * Selects the branch taken by run and is set once by the constructor.
     */
    public final int taskType;
    public final Object target;

    /**
     * The codes follow the target's class, not the order of the constructors: ContainerHolder 0,
     * AnalyticsCore 1, AdvertiserDataPoller 2, ContainerLoader 3.
     */
    public BackgroundTask(ContainerHolder holder) {
        taskType = 0;
        target = holder;
    }

    public BackgroundTask(AdvertiserDataPoller poller) {
        taskType = 2;
        target = poller;
    }

    public BackgroundTask(AnalyticsCore analyticsCore) {
        taskType = 1;
        target = analyticsCore;
    }

    public BackgroundTask(ContainerLoader loader) {
        taskType = 3;
        target = loader;
    }

    /**
     * Casts target to ContainerHolder without checking taskType, so this only works on tasks built
     * from a ContainerHolder.
     */
    @Override
    public void onRefreshResult(ApiResult apiResult) {
        // Status.e leads to a log line and a ContainerTask carrying the result on the holder's
        // executor; any other status schedules another refresh instead.
        if (apiResult.status == Status.e) {
            String str = ((ContainerHolder) this.target).containerId;
            // The extra capacity of 47 is the fixed text: 20 characters of "Refreshed container "
            // plus 27 of ". Reinitializing runtime...", so the builder never grows. String.valueOf
            // turns a null id into "null".
            StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 47);
            sb.append("Refreshed container ");
            sb.append(str);
            sb.append(". Reinitializing runtime...");
            AnalyticsLog.info(sb.toString());
            ((ContainerHolder) this.target).executor.execute(new ContainerTask((ContainerHolder) this.target, apiResult));
        } else {
            // Retry after a randomized delay
            ContainerHolder containerHolder = (ContainerHolder) this.target;
            // The delay is 3600000 plus what nextInRange returns for 600000 and 86400000. If that
            // value stays within its bounds, the delay falls between 4200000 and about 90000000.
            ContainerHolder.scheduleRefresh(containerHolder, containerHolder.randomSource.nextInRange(600000, 86400000) + 3600000);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0:
                boolean z2 = true;
                // z2 is true only while the holder's state is 2, and it is handed to f_2.j before
                // any refresh work.
                if (((ContainerHolder) this.target).state != 2) {
                    z2 = false;
                }
                com.google.android.gms.common.internal.f_2.j(z2);
                // When the registry says to skip this container id, the task returns without
                // logging or fetching.
                if (!ContainerRegistry.getInstance().shouldSkipRefresh(((ContainerHolder) this.target).containerId)) {
                    String str = ((ContainerHolder) this.target).containerId;
                    // The extra capacity of 24 covers "Refreshing container " (21 characters) and
                    // "..." (3).
                    StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 24);
                    sb.append("Refreshing container ");
                    sb.append(str);
                    sb.append("...");
                    AnalyticsLog.info(sb.toString());
                    // A one-element list holding 0 goes to the fetcher together with the holder's
                    // context, options and random source, and with this task as the
                    // ResultListener.
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(0);
                    ((ContainerHolder) this.target).fetcher.fetch(((ContainerHolder) this.target).containerId, ((ContainerHolder) this.target).fetchContext, ((ContainerHolder) this.target).fetchOptions, arrayList, this, ((ContainerHolder) this.target).randomSource);
                    return;
                }
                return;
            case 1:
                AnalyticsCore analyticsCore = (AnalyticsCore) this.target;
                // The core must be initialized and the code must run off the main thread on a
                // worker; these checks come before any manifest or permission lookup.
                analyticsCore.assertInitialized();
                analyticsCore.assertNotMainThread();
                ThreadPools.assertWorkerThread();
                Context context = ((ContextProvider) analyticsCore.services).context;
                if (!ReceiverChecker.isEnabled(context)) {
                    analyticsCore.logWarn("AnalyticsReceiver is not registered or is disabled. Register the receiver for reliable dispatching on non-Google Play devices. See http://goo.gl/8Rd3yj for instructions.");
                } else if (!ServiceChecker.isEnabled(context)) {
                    analyticsCore.logError("AnalyticsService is not registered or is disabled. Analytics service at risk of not starting. See http://goo.gl/8Rd3yj for instructions.");
                }
                // The receiver check result is cached after the first lookup
                Boolean cachedEnabled = CampaignReceiverCache.enabled;
                boolean campaignReceiverEnabled;
                // CampaignReceiverCache.enabled is static and null until the first lookup. After
                // that every task reuses the stored answer, and this code does not check the
                // receiver again.
                if (cachedEnabled != null) {
                    campaignReceiverEnabled = cachedEnabled;
                } else {
                    campaignReceiverEnabled = ComponentUtils.isReceiverEnabled(context, "com.google.android.gms.analytics.CampaignTrackingReceiver", true);
                    CampaignReceiverCache.enabled = campaignReceiverEnabled;
                }
                if (!campaignReceiverEnabled) {
                    analyticsCore.logWarn("CampaignTrackingReceiver is not registered, not exported or is disabled. Installation campaign tracking is not possible. See http://goo.gl/8Rd3yj for instructions.");
                }
                // The monitor is started before the permission checks, so it runs even when a
                // missing permission disables the core.
                analyticsCore.getMonitor().start();
                // Each missing permission marks the core disabled, cancels its dispatch alarm and
                // recomputes the dispatch schedule. With both permissions missing, these steps run
                // twice with the same result.
                if (!analyticsCore.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                    analyticsCore.logError("Missing required android.permission.ACCESS_NETWORK_STATE. Google Analytics disabled. See http://goo.gl/8Rd3yj for instructions");
                    analyticsCore.assertInitialized();
                    ThreadPools.assertWorkerThread();
                    analyticsCore.disabled = true;
                    analyticsCore.dispatchAlarm.cancel();
                    analyticsCore.updateDispatchSchedule();
                }
                if (!analyticsCore.hasPermission("android.permission.INTERNET")) {
                    analyticsCore.logError("Missing required android.permission.INTERNET. Google Analytics disabled. See http://goo.gl/8Rd3yj for instructions");
                    analyticsCore.assertInitialized();
                    ThreadPools.assertWorkerThread();
                    analyticsCore.disabled = true;
                    analyticsCore.dispatchAlarm.cancel();
                    analyticsCore.updateDispatchSchedule();
                }
                if (ServiceChecker.isEnabled(analyticsCore.getContext())) {
                    analyticsCore.logVerbose("AnalyticsService registered in the app manifest and enabled");
                } else {
                    analyticsCore.assertNotMainThread();
                    analyticsCore.logWarn("AnalyticsService not registered in the app manifest. Hits might not be delivered reliably. See http://goo.gl/8Rd3yj for instructions.");
                }
                // Dispatch is scheduled only for an enabled core that has stored hits.
                // updateDispatchSchedule below runs in every case, including an empty store or a
                // disabled core.
                if (!analyticsCore.disabled) {
                    analyticsCore.assertNotMainThread();
                    if (!analyticsCore.hitStore.isEmpty()) {
                        analyticsCore.scheduleDispatch();
                    }
                }
                analyticsCore.updateDispatchSchedule();
                return;
            case 2:
                AdvertiserDataPoller advertiserDataPoller = (AdvertiserDataPoller) this.target;
                Object obj = AdvertiserDataPoller.initLock;
                // Priority 10 is Android's background thread priority, which keeps this
                // never-ending loop below foreground work.
                android.os.Process.setThreadPriority(10);
                // Refresh the advertising id info every 15 minutes
                while (true) {
                    Objects.requireNonNull(advertiserDataPoller);
                    AdIdClient.Info adInfo = null;
                    // Once Play services are reported unavailable, enabled stays false. Later
                    // passes then skip the lookup but still wake waiters and sleep.
                    if (advertiserDataPoller.enabled) {
                        // This is the default warning text; only the services-unavailable branch
                        // replaces it.
                        String str2 = "Unknown exception. Could not get the Advertising Id Info.";
                        AdvertisingIdProvider advertisingIdProvider = (AdvertisingIdProvider) advertiserDataPoller.infoProvider;
                        Objects.requireNonNull(advertisingIdProvider);
                        try {
                            adInfo = AdIdClient.getInfo(advertisingIdProvider.poller.context);
                        } catch (IllegalStateException error) {
                            AnalyticsLog.warn("IllegalStateException getting Advertising Id Info", error);
                        } catch (IOException error) {
                            AnalyticsLog.warn("IOException getting Ad Id Info", error);
                        } catch (ServicesUnavailableException error) {
                            advertisingIdProvider.poller.enabled = false;
                            str2 = "GooglePlayServicesNotAvailableException getting Advertising Id Info";
                            AnalyticsLog.warn(str2, error);
                        } catch (Exception error) {
                            AnalyticsLog.warn(str2, error);
                        }
                    }
                    // A failed or skipped lookup leaves the previous adInfo and lastUpdateTime as
                    // they were.
                    if (adInfo != null) {
                        advertiserDataPoller.adInfo = adInfo;
                        advertiserDataPoller.lastUpdateTime = System.currentTimeMillis();
                        AnalyticsLog.verbose("Obtained fresh AdvertisingId info from GmsCore.");
                    }
                    // Wakes threads waiting on the poller's monitor after every pass, whether or
                    // not fresh info was obtained.
                    synchronized (advertiserDataPoller) {
                        advertiserDataPoller.notifyAll();
                    }
                    try {
                        synchronized (advertiserDataPoller.pollLock) {
                            // Waits up to 900000 ms; a notify on pollLock ends the wait early and
                            // starts the next lookup at once.
                            advertiserDataPoller.pollLock.wait(900000);
                        }
                    } catch (InterruptedException unused) {
                        AnalyticsLog.verbose("sleep interrupted in AdvertiserDataPoller thread; continuing");
                    }
                }
            // Type 3, or any other code, posts a ContainerLoadTask built around this task to the
            // loader's executor.
            default:
                ((ContainerLoader) this.target).executor.execute(new ContainerLoadTask(this));
                return;
        }
    }
}
