/*
 * Six message kinds, from client status through device ID reset.
 */
package auth;

public enum MessageType {
    CLIENT_STATUS,
    REGISTRATION,
    DEREGISTRATION,
    AUTHENTICATION,
    TRMESSAGE,
    RESET_DEVICE_ID
}
