/*
 * Checked exception that carries only a message string, with no cause.
 */
package app.analytics;

public final class ConfigurationException extends Exception {
    public ConfigurationException(String str) {
        super(str);
    }
}
