/*
 * Notified through onStart and success only; the interface offers no way to report an error.
 */
package app.errors;

public interface ProgressCallback {
    void onStart();

    void success();
}
