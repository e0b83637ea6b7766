/*
 * Holds a container's id, name, preview flag, timestamp and attribute map, and rejects an empty id
 * or name at construction.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;

public final class ContainerSpec {
   public final String containerId;
   public final String containerName;
   public final boolean preview;
   /**
    * Only timestamp is non-final, so it can change after construction.
    */
   public long timestamp;
   public final Map<String, String> attributes;

   public ContainerSpec(String containerId, String containerName, boolean preview, long timestamp, Map map) {
      com.google.android.gms.common.internal.Preconditions.checkNotEmpty(containerId);
      com.google.android.gms.common.internal.Preconditions.checkNotEmpty(containerName);
      this.containerId = containerId;
      this.containerName = containerName;
      this.preview = preview;
      this.timestamp = timestamp;
      // Copied into a new HashMap so later changes to the caller's map do not reach attributes; a
      // null map throws NullPointerException.
      this.attributes = new HashMap<>(map);
   }
}
