/*
 * Single callback signalling that a pay-control confirmation was cancelled.
 */
package com.valritix.mbcphone.paycontrol;

public interface PCConfirmCancelListener {

    void onPCConfirmCancel();
}
