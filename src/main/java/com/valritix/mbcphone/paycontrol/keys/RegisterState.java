/*
 * Key registration stages passed to RegisterPCKeyController.setState.
 */
package com.valritix.mbcphone.paycontrol.keys;

public enum RegisterState {
    EMPTY,
    IN_PROCESS,
    COMPLETE,
    FAILED
}
