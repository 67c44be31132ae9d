/*
 * Receives an onStart notice and a success notice; no error path is declared for implementers.
 */
package app.errors;

public interface DoneCallback {
    void onStart();

    void success();
}
