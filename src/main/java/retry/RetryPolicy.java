package retry;

/**
 * How many times a request is tried before its failure is reported.
 */
public final class RetryPolicy {

    public final int maxAttempts;

    public RetryPolicy(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }
}
