/*
 * Reads a string resource through the application instance, and fails with the given message when
 * the result is null.
 */
package app.handlers;

import jp.co.cyvatro.auth.AuthApplication;
import kotlin.jvm.internal.Intrinsics;

public final class StringResources {
    public static String getAppString(AuthApplication.Companion companion, int resId, String message) {
        String string = companion.getINSTANCE().getString(resId);
        Intrinsics.checkNotNullExpressionValue(string, message);
        return string;
    }
}
