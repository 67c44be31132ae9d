package com.valritix.mbcphone.paycontrol;

public enum PCOnlineConfirmState {
    /**
     * Stored with putSerializable, so restore depends on these names.
     */
    EMPTY, LOAD_KEY, START, LOAD_TRANSACTION, CONFIRM, CHECK, SUCCESS, FAILED
}
