/*
 * Five states, in order: empty, in process, confirmed, declined, failed.
 */
package com.valritix.mbcphone.paycontrol.transactions;

public enum TransactionState {
    EMPTY,
    IN_PROCESS,
    CONFIRMED,
    DECLINED,
    FAILED
}
