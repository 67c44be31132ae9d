/*
 * Checked exception that wraps another throwable passed as its cause.
 */
package app.camera;

public final class ConfigException extends Exception {
    public ConfigException(Throwable cause) {
        super(cause);
    }
}
