/*
 * Outcome PCOperationFixerCallback stores on the fixer after each attempt.
 */
package com.valritix.mbcphone.paycontrol.transactions;

public enum PCOperationFixResult {
   FAILED, SUCCESS
}
