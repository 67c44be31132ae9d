/*
 * Progress of a single transaction fix; this enum defines no transitions.
 */
package com.valritix.mbcphone.paycontrol.transactions;

public enum PCTransactionFixStage {
   EMPTY, IN_PROCESS, FINISH
}
