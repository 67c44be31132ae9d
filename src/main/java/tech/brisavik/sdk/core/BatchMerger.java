/*
 * Finishes a batch fix. When expectedCount equals processedCount, it reports fixResult as a fix
 * failure. Otherwise it writes fixResult into every pending item, appends both pending lists to
 * the output lists and reports the merged lists with keys. Both reports are scheduled through
 * PCSDK.runCallback with mode 1. The output lists are passed on as the same objects, with the
 * pending items added to them.
 */
package tech.brisavik.sdk.core;

import java.util.ArrayList;
import java.util.Iterator;

import app.rennetia.error.BaseError;

public final class BatchMerger {
    public final ArrayList outA;
    public final ArrayList outB;
    public final com.valritix.mbcphone.paycontrol.transactions.PCOperationFixerCallback transaction;
    public final int expectedCount;
    public final int processedCount;
    public final ArrayList pendingA;
    public final ArrayList pendingB;
    public final PCOperation keys;


    public BatchMerger(final ArrayList outA, final ArrayList outB,
                final com.valritix.mbcphone.paycontrol.transactions.PCOperationFixerCallback payload, final int expectedCount,
                final int processedCount, final ArrayList pendingA, final ArrayList pendingB,
                final PCOperation keys) {
        super();
        this.outA = outA;
        this.outB = outB;
        this.transaction = payload;
        this.expectedCount = expectedCount;
        this.processedCount = processedCount;
        this.pendingA = pendingA;
        this.pendingB = pendingB;
        this.keys = keys;
    }

    public void onComplete(final BaseError fixResult) {
        com.valritix.mbcphone.paycontrol.transactions.PCOperationFixerCallback transaction = this.transaction;
        // With 5 expected and 5 processed, only the error is reported. With 5 expected and 3
        // processed, the pending items are stamped and merged.
        if (this.expectedCount == this.processedCount) {
            PCSDK.runCallback(new OperationFixFailedTask(transaction, fixResult, 1));
        } else {
            ArrayList pendingA = this.pendingA;
            Iterator errorList = pendingA.iterator();
            // Each element of pendingA must be an AutoSignResponse, and each of pendingB an
            // ErrorResponse, or the cast throws before anything is merged.
            while (errorList.hasNext()) {
                ((AutoSignResponse) errorList.next()).result = fixResult;
            }

            ArrayList pendingB = this.pendingB;
            errorList = pendingB.iterator();
            while (errorList.hasNext()) {
                ((ErrorResponse) errorList.next()).result = fixResult;
            }

            ArrayList outA = this.outA;
            // Pending items go after the items already in outA and outB, keeping their order.
            outA.addAll(pendingA);

            ArrayList outB = this.outB;
            outB.addAll(pendingB);

            PCSDK.runCallback(new OperationResultTask(transaction, this.keys, outA, outB, 1));
        }
    }
}
