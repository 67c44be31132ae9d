/*
 * Stages of loading pay-control data, ending in SUCCESS or FAILED.
 */
package com.valritix.mbcphone.paycontrol;

public enum PCDataLoadState {
    EMPTY, LOAD_PC_DATA, CONFIRM, CHECK, SUCCESS, FAILED
}
