/*
 * A single Runnable carrying one of four deferred jobs, chosen by the constructor that built it:
 * installing a loaded container as a holder's runtime, handing a resource to a loader, finishing a
 * service connection that arrived after a timeout, or starting a preview-container load from a
 * uri. Each constructor fixes type and stores its two arguments in payload and target, and run()
 * casts them back according to type, so the type number and the argument classes must stay paired.
 * The preview job can put itself on the loader's pendingTasks while initialization is still under
 * way.
 */
package app.analytics;

import android.net.Uri;
import android.os.RemoteException;

import java.util.List;

import app.threading.ThreadPools;

public final class ContainerTask implements Runnable {
    // Selects which task run() performs; set by the constructor used.
    public final int type;
    /**
     * Holds the second constructor argument, except for type 2, where it holds the connection
     * holder.
     */
    public final Object payload;
    /**
     * Holds the first constructor argument, except for type 2, where it holds the session.
     */
    public final Object target;

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                ApiResult result = (ApiResult) payload;
                ContainerData container = (ContainerData) result.data.content;
                EvalContext evalContext = result.evalContext;
                ContainerHolder holder = (ContainerHolder) target;
                // The old runtime is kept only to tell a first load (null) from a reload when
                // choosing the refresh delay below.
                TagRuntime previousRuntime = holder.runtime;
                RuntimeConfig config = holder.config;
                holder.runtime = new TagRuntime(config.context, config.variables, container, evalContext,
                        config.dispatcher, config.executor);
                holder.state = 2;
                AnalyticsLog.debug("Container " + holder.containerId + " loaded during runtime initialization.");
                List<TagEvent> pendingEvents = holder.pendingEvents;
                // Events queued before any runtime existed are replayed in their list order, then
                // the list is cleared so none of them is evaluated twice.
                if (pendingEvents != null) {
                    for (TagEvent event : pendingEvents) {
                        AnalyticsLog.debug("Evaluating tags for pending event " + event.name);
                        holder.runtime.evaluate(event);
                    }
                    holder.pendingEvents = null;
                }
                holder.runtime.initialize();
                AnalyticsLog.debug("Runtime initialized successfully for container " + holder.containerId);
                long fetchTime = result.data.timestamp;
                // Refresh time is the fetch timestamp plus 43200000 plus randomDelay for the
                // bounds 7200000 and 259200000, all added as plain longs.
                long nextRefresh = holder.refreshPolicy.randomDelay(7200000L, 259200000L) + 43200000L + fetchTime;
                // Only on a first load, with fetching enabled, source 1 and a refresh time already
                // passed, is a refresh scheduled at once. If the stored FORBIDDEN_COUNT is
                // positive, it is instead pushed back by randomDelay(10000, 600000) + 10000.
                if (previousRuntime == null && holder.fetchEnabled && result.source == 1
                        && nextRefresh < holder.clock.currentTimeMillis()) {
                    RefreshPolicy policy = holder.refreshPolicy;
                    ContainerHolder.scheduleRefresh(holder,
                            Math.max(0L, policy.preferences().getLong("FORBIDDEN_COUNT", 0L)) != 0L
                                    ? policy.randomDelay(10000L, 600000L) + 10000L : 0L);
                    return;
                }
                // Otherwise the refresh waits until nextRefresh, but never less than 900000 from
                // now. For example, a nextRefresh 300000 ahead or one already overdue both give
                // 900000.
                ContainerHolder.scheduleRefresh(holder,
                        Math.max(900000L, nextRefresh - holder.clock.currentTimeMillis()));
                return;
            }
            case 1: {
                ResourceLoader loader = ((LoaderHolder) target).loader;
                // The resource is passed back to the same loader along with that loader's own
                // listener field.
                loader.deliver((Resource) payload, loader.listener);
                return;
            }
            case 2: {
                ServiceConnectionHolder connection = (ServiceConnectionHolder) payload;
                // If the client is already connected, the late session is ignored and nothing else
                // runs.
                if (!connection.client.isConnected()) {
                    connection.client.logInfo("Connected to service after a timeout");
                    ServiceClient client = connection.client;
                    ServiceSession session = (ServiceSession) target;
                    ThreadPools.checkThread();
                    // The session is stored before onSessionStarted and the loader's onConnected
                    // are called.
                    client.session = session;
                    client.onSessionStarted();
                    LoaderHolder loaderHolder = client.getLoaderHolder();
                    ThreadPools.checkThread();
                    loaderHolder.loader.onConnected();
                }
                return;
            }
            default: {
                Uri uri = (Uri) payload;
                AnalyticsLog.debug("Preview requested to uri " + uri);
                ContainerLoader loader = (ContainerLoader) target;
                // State checks and the service reset happen under loader.lock. A warning or an
                // early return exits while still inside it.
                synchronized (loader.lock) {
                    // State 2 parks this same task in pendingTasks instead of previewing now.
                    if (loader.state == 2) {
                        AnalyticsLog.debug("Still initializing. Defer preview container loading.");
                        loader.pendingTasks.add(this);
                        return;
                    }
                    // Only the first element of the pair returned by findContainer(null) is used,
                    // as the container id.
                    String containerId = (String) loader.findContainer(null).first;
                    // failure stays null only on the success path. Any message set here is logged
                    // as a warning, and no load happens.
                    String failure = null;
                    if (containerId == null) {
                        failure = "Preview failed (no container found)";
                    } else if (!loader.previewManager.applyPreview(containerId, uri)) {
                        failure = "Cannot preview the app with the uri: " + uri
                                + ". Launching current version instead.";
                    } else {
                        // The preview was applied but the loader is not initialized yet, so the
                        // task returns quietly without loading or warning.
                        if (!loader.initialized) {
                            AnalyticsLog.debug("Deferring container loading for preview uri: " + uri
                                    + "(Tag Manager has not been initialized).");
                            return;
                        }
                        AnalyticsLog.info("Starting to load preview container: " + uri);
                        ServiceBinding binding = loader.service;
                        boolean reset;
                        // A disconnected service and a RemoteException from reset both leave reset
                        // false and end in the failure message.
                        if (binding.isConnected()) {
                            try {
                                binding.service.reset();
                                reset = true;
                            } catch (RemoteException e) {
                                AnalyticsLog.error("Error in resetting service", e);
                                reset = false;
                            }
                        } else {
                            reset = false;
                        }
                        if (reset) {
                            // After a successful reset, the loader is marked uninitialized with
                            // state 1 before load runs.
                            loader.initialized = false;
                            loader.state = 1;
                        } else {
                            failure = "Failed to reset TagManager service for preview";
                        }
                    }
                    if (failure != null) {
                        AnalyticsLog.warn(failure);
                        return;
                    }
                }
                // The preview container is loaded outside the lock.
                loader.load(null);
                return;
            }
        }
    }

    /**
     * Type 3 has no case label and is handled by the default branch of run().
     */
    public ContainerTask(ContainerLoader loader, Uri uri) {
        type = 3;
        target = loader;
        payload = uri;
    }

    public ContainerTask(ContainerHolder holder, ApiResult apiResult) {
        type = 0;
        target = holder;
        payload = apiResult;
    }

    public ContainerTask(LoaderHolder loader, Resource resource) {
        type = 1;
        target = loader;
        payload = resource;
    }

    public ContainerTask(ServiceConnectionHolder serviceConnection, ServiceSession session) {
        type = 2;
        payload = serviceConnection;
        target = session;
    }
}
