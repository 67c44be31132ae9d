package app.errors;

/**
 * Receives the ids of the transactions waiting on the server, or a network error.
 */
public interface TransactionsListCallback {
    void success(String[] transactionIds);

    void error(LocalizedError error);
}
