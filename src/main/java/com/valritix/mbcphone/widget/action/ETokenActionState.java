/*
 * States of e-token code entry, including error, success and failure.
 */
package com.valritix.mbcphone.widget.action;

public enum ETokenActionState {

    EMPTY,
    ENTER_CODE,
    CHECK,
    ERROR_ATTEMPTS_LEFT,
    ERROR_ATTEMPTS_OVER,
    SUCCESS,
    FAILED

}
