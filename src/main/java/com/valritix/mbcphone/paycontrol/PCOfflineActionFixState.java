/*
 * States of an offline action fix; the check timer polls only while it is CHECK.
 */
package com.valritix.mbcphone.paycontrol;

public enum PCOfflineActionFixState {
    EMPTY, CHECK, SUCCESS, FAILED, CANCEL;
}
