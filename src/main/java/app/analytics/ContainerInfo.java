/*
 * Holds a container's id, name, version, fetch status and source type as public fields.
 */
package app.analytics;

import androidx.annotation.VisibleForTesting;

@VisibleForTesting
public final class ContainerInfo {
    public String containerId;
    public String containerName;
    public String containerVersion;
    /**
     * Both status codes start at -1 until assigned.
     */
    public int fetchStatus = -1;
    public int sourceType = -1;
}
