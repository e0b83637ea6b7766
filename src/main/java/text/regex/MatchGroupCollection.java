/*
 * Match-group collection that also allows lookup by group index, possibly null.
 */
package text.regex;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

public interface MatchGroupCollection extends Collection<MatchGroup>, kotlin.jvm.internal.markers.KMappedMarker {
	@Nullable
	MatchGroup get(int i);
}
