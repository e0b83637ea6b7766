// Stand-in for Firebase Dynamic Links' parameter check (firebase-dynamic-links, not served here):
// a link needs a domain URI prefix with a scheme and host, or a prebuilt link.
package com.google.firebase.dynamiclinks.internal;

import android.net.Uri;
import android.os.Bundle;

public final class FirebaseDynamicLinksImpl {
    public static void verifyDomainUriPrefix(Bundle builderParameters) {
        if (builderParameters.getParcelable("dynamicLink") != null) {
            return;
        }
        String prefix = builderParameters.getString("domainUriPrefix");
        Uri uri = prefix == null ? null : Uri.parse(prefix);
        if (uri == null || uri.getScheme() == null || uri.getAuthority() == null) {
            throw new IllegalArgumentException("FDL domain is missing. Set with setDomainUriPrefix() or setDynamicLinkDomain().");
        }
    }
}
