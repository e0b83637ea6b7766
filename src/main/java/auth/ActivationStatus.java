/*
 * Three activation outcomes, one of which is an error state.
 */
package auth;

public enum ActivationStatus {
    ACTIVATED,
    INACTIVATED,
    ERROR
}
