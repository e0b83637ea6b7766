// Stand-in for Firebase Dynamic Links' DynamicLink (firebase-dynamic-links, not served here): the
// builder's two parameter bundles, which the app's link builder fills.
package com.google.firebase.dynamiclinks;

import android.os.Bundle;

public final class DynamicLink {
    public static final class Builder {
        public final Bundle builderParameters = new Bundle();
        public final Bundle linkParameters = new Bundle();

        Builder() {
            builderParameters.putBundle("parameters", linkParameters);
        }
    }
}
