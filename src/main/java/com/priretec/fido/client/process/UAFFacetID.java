/*
 * Derives this app's facet ID from its first signing certificate; UAFProcessor compares a
 * request's app ID with this value. Example: the 20-byte SHA-1 digest encodes to 27 base64
 * characters, with no padding and no line break. Any failure returns null, including a package
 * that cannot be found.
 */
package com.priretec.fido.client.process;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/** The UAF facet ID of this app: "android:apk-key-hash:" and the SHA-1 of its signing certificate. */
public class UAFFacetID {
    public static String getFacetID(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // With no signatures, the digest of zero bytes is hashed instead of failing.
            byte[] cert = signatures == null || signatures.length == 0 ? new byte[0] : signatures[0].toByteArray();
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(cert);
            return "android:apk-key-hash:" + Base64.encodeToString(hash, Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return null;
        }
    }
}
