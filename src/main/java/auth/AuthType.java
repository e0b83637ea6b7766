/*
 * Authentication setup types with localized labels read through the application instance's
 * getString: getText names the type and getActionText picks the action wording. Both methods need
 * AuthApplication's instance to be available when they are called.
 */
package auth;

import jp.co.cyvatro.auth.AuthApplication;
import jp.co.cyvatro.sbiauth.R;

import org.jetbrains.annotations.NotNull;

public enum AuthType {
    NONE,
    PASSCODE,
    BIOMETRICS_AND_PASSCODE;

    @NotNull
    public final String getText() {
        switch (this) {
            // The default branch shares NONE's result; Java needs it so every path returns, even
            // though all three constants have their own cases.
            default:
            case NONE: {
                var text = AuthApplication.Companion.getINSTANCE().getString(R.string.auth_type_none);
                return text;
            }
            case PASSCODE: {
                var text = AuthApplication.Companion.getINSTANCE().getString(R.string.auth_type_passcode);
                return text;
            }
            case BIOMETRICS_AND_PASSCODE: {
                var text = AuthApplication.Companion.getINSTANCE().getString(R.string.auth_type_biometrics_and_passcode);
                return text;
            }
        }
    }
    @NotNull
    public final String getActionText() {
        switch (this) {
            default:
            case NONE: {
                var text = AuthApplication.Companion.getINSTANCE().getString(R.string.auth_type_set);
                return text;
            }
            // Any configured type gets the change wording; only NONE gets the set wording.
            case PASSCODE:
            case BIOMETRICS_AND_PASSCODE: {
                var text = AuthApplication.Companion.getINSTANCE().getString(R.string.auth_type_change);
                return text;
            }
        }
    }
}
