package app.analytics;

/** What the container runtime calls back on events; the stateless callbacks share one instance. */
public interface EventCallback {
}
