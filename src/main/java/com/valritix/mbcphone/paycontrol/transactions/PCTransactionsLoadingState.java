/*
 * Per-key loading state; PCTransactionsLoadCallback passes the two DONE states.
 */
package com.valritix.mbcphone.paycontrol.transactions;

public enum PCTransactionsLoadingState {
    EMPTY, KEY_NOT_AVAILABLE, TRANSACTIONS_LOADING_DONE, OPERATIONS_LOADING_DONE, READY, FAILED
}
