/*
 * Delivers a finished operation to a PCOperationFixerCallback: run passes the operation, with its
 * approved and rejected lists, to onOperationsFixed.
 */
package tech.brisavik.sdk.core;

import com.valritix.mbcphone.paycontrol.transactions.PCOperationFixerCallback;

import java.util.ArrayList;

public final class OperationResultTask implements Runnable {

    public final int mode;
    public final PCOperationFixerCallback listener;
    public final PCOperation operation;
    public final ArrayList approved;
    public final ArrayList rejected;

    public OperationResultTask(PCOperationFixerCallback listener, PCOperation operation, ArrayList approved, ArrayList rejected, int mode) {

        this.mode = mode;
        this.listener = listener;
        this.operation = operation;
        this.approved = approved;
        this.rejected = rejected;
    }

    @Override
    public void run() {

        // Mode 0, mode 1 and any other mode all make the same onOperationsFixed call.
        // TransactionTask creates this task with mode 0.
        switch (this.mode) {

            case 0:
                this.listener.onOperationsFixed(this.operation, this.approved, this.rejected);
                return;

            case 1:
                this.listener.onOperationsFixed(this.operation, this.approved, this.rejected);
                return;

            default:
                this.listener.onOperationsFixed(this.operation, this.approved, this.rejected);
        }
    }
}
