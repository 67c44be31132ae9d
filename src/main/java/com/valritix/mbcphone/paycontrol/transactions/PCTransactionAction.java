/*
 * Resolution of a fix; it decides which result list gets counted.
 */
package com.valritix.mbcphone.paycontrol.transactions;

public enum PCTransactionAction {
   CONFIRM,
   DECLINE
}
