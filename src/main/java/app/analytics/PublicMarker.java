/*
 * Marker interface with no members that carries only its two annotations.
 */
package app.analytics;

import com.google.android.gms.common.internal.ShowFirstParty;
import androidx.annotation.VisibleForTesting;

@ShowFirstParty
@VisibleForTesting
public interface PublicMarker {
}
