/*
 * Five statuses, in order: empty, in process, confirmed, declined, failed.
 */
package com.valritix.mbcphone.paycontrol.transactions;

public enum TransactionStatus {
    EMPTY,
    IN_PROCESS,
    CONFIRMED,
    DECLINED,
    FAILED
}
