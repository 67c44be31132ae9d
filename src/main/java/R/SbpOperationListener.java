package R;

/**
 * Told when an operation of the fast payment system fails.
 */
public interface SbpOperationListener {
    void onError();
}
