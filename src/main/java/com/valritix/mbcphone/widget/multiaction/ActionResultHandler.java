package com.valritix.mbcphone.widget.multiaction;

import app.rennetia.error.RenneTiaError;

/**
 * Receives the result of a checked transaction: the error code the transaction status and
 * decline reason map to.
 */
public interface ActionResultHandler {

    void handleResult(RenneTiaError error);
}
