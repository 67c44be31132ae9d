/*
 * Read-only view of a key with its id and password, the transaction and operation being handled,
 * and the current loading state and error text. getKey returns a plain Object, so callers must
 * know the concrete key type.
 */
package com.valritix.mbcphone.paycontrol;

import com.valritix.mbcphone.paycontrol.transactions.PCTransactionsLoadingState;

import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.Transaction;

public abstract interface PCKeyTransactionSource {
    public abstract Object getKey();

    public abstract String getKeyId();

    public abstract String getKeyPassword();

    public abstract String getLoadingError();

    public abstract PCTransactionsLoadingState getLoadingState();

    public abstract PCOperation getOperation();

    public abstract Transaction getTransaction();
}
