/*
 * Result of fixing one transaction: success, or error text with the transaction id and short code.
 */
package com.valritix.mbcphone.paycontrol.transactions;

public interface PCTransactionFixListener {
   void onPCTransactionFixed();

   void onPCTransactionFixError(String errorText, long fixedTransactionId, String pcTransactionShortCode);
}
