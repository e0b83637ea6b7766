/*
 * Four authentication commands, each carrying the snake_case string that getValue returns, for
 * places where the command is sent as text.
 */
package auth;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public enum AuthCommand {
    VERIFY_PASSWORD("verify_password"),
    ISSUE("issue_authorization_code"),
    CONFIRM("confirm_authorization_code"),
    REGISTER("register_authenticator");

    @NotNull
    private final String value;
    @NotNull
    public static final Companion Companion = new Companion(null);

    @NotNull
    public final String getValue() {
        return value;
    }

    private AuthCommand(String str) {
        value = str;
    }

    /**
     * An empty holder; its constructor ignores the marker argument and is only called with null
     * above.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }
    }
}
