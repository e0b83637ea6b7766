/*
 * A single-constant enum whose getValue returns the lowercase string "valvivo"; its Companion
 * holds nothing and ignores the marker passed to its constructor.
 */
package auth;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public enum ValviVoMethod {
    VALVIVO("valvivo");

    @NotNull
    private final String value;
    @NotNull
    public static final Companion Companion = new Companion(null);

    @NotNull
    public final String getValue() {
        return value;
    }

    private ValviVoMethod(String str) {
        value = str;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }
    }
}
