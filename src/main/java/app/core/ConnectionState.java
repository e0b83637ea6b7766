/*
 * The three outcomes that the error handlers in app.core return after an exception.
 */
package app.core;

public enum ConnectionState {
    FINISHED,
    CONTINUING,
    RECONNECT
}
