/*
 * Refund and receipt callbacks, each receiving the SbpOperation object the action targets.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import com.valritix.mbcphone.structures.SbpOperation;

public interface SbpOperationActionsListener {
    void onCreateRefundClick(SbpOperation operation);

    void onSendReceiptClick(SbpOperation operation);
}
