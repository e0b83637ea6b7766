/*
 * Navigation outcomes: two screen targets and two NONE variants, one of them for the SDK.
 */
package auth;

public enum NavigationAction {
    GOTO_SCAN_QR_CODE,
    GOTO_APPROVE_CONFIRM,
    NONE_FOR_SDK,
    NONE;
}
