/*
 * Enum with two constants, FROM_CREDIT and FROM_DEBIT, whose ordinals are 0 and 1.
 */
package com.valritix.mbcphone.structures;

public enum TransferSource {
    FROM_CREDIT,

    FROM_DEBIT;
}
