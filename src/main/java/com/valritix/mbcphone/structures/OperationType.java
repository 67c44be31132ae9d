/*
 * Names three operation kinds: debit, credit and transfer to another bank.
 */
package com.valritix.mbcphone.structures;

public enum OperationType {
    DEBIT,
    CREDIT,
    TRANSFER_TO_ANOTHER_BANK
}
