package app.errors;

/**
 * Reports the start of an operation and then its success or its network error.
 */
public interface ResultCallback {
    void onStart();

    void success();

    /**
     * The server refused the request or could not be reached.
     */
    void error(LocalizedError error);
}
