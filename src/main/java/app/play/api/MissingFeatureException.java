/*
 * Unsupported-operation error naming the Feature that was missing; the message is built on each
 * call from the stored feature.
 */
package app.play.api;

import com.google.android.gms.common.annotation.KeepForSdk;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {

    public final Feature feature;

    @KeepForSdk
    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        String s = String.valueOf(feature);

        // Capacity is the feature text length plus 8, the length of "Missing "; a null feature
        // gives "Missing null".
        return new StringBuilder(s.length() + 8)
                .append("Missing ")
                .append(s)
                .toString();
    }
}
