/*
 * Receives an operation fix outcome: fixed and total counts, or error text.
 */
package com.valritix.mbcphone.paycontrol.transactions;

public interface PCOperationFixListener {
   void onPCTransactionGroupFixed(int fixedCount, int totalCount);

   void onPCOperationFixError(String errorText);
}
