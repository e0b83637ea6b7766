package app.analytics;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.common.util.VisibleForTesting;

/**
 * Marker interface with no members.
 */
@ShowFirstParty
@VisibleForTesting
public interface PublicMarker {
}
