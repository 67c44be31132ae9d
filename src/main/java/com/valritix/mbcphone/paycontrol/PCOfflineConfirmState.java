/*
 * Offline confirmation states; the check timer starts a new check only from START or CHECK_DONE.
 */
package com.valritix.mbcphone.paycontrol;

public enum PCOfflineConfirmState {
    EMPTY, START, CHECKING, CHECK_DONE, SUCCESS, FAILED, CANCEL
}
