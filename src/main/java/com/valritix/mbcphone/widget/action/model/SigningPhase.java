/*
 * Declares three ordered constants that carry no fields or behavior.
 */
package com.valritix.mbcphone.widget.action.model;

public enum SigningPhase {

    AUTH,
    SIGN,
    SEND
}
