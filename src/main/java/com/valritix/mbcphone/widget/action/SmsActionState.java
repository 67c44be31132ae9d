/*
 * States of SMS code entry, including repeat-SMS and logout-needed cases.
 */
package com.valritix.mbcphone.widget.action;

public enum SmsActionState {

    EMPTY,
    ENTER_CODE,
    CHECK,
    REPEAT_SMS,
    ERROR_ATTEMPTS_LEFT,
    ERROR_ATTEMPTS_OVER,
    ERROR_ATTEMPTS_OVER_NEED_LOGOUT,
    SUCCESS,
    FAILED

}
