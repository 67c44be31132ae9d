/*
 * Outcome PCTransactionFixerCallback sets to FAILED on rejection or failure.
 */
package com.valritix.mbcphone.paycontrol.transactions;

public enum PCTransactionFixResult {
   FAILED, SUCCESS
}
