/*
 * Progress of an operation fix; this enum defines no transitions.
 */
package com.valritix.mbcphone.paycontrol.transactions;

public enum PCOperationFixStage {
   EMPTY, IN_PROCESS, FINISH
}
