/*
 * Runnable that passes a BaseError to the handler's onOperationFixFailed, so the report can be
 * scheduled through PCSDK.runCallback.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.BaseError;

public final class OperationFixFailedTask implements Runnable {

    public final BaseError result;
    public final com.valritix.mbcphone.paycontrol.transactions.PCOperationFixerCallback handler;
    public final int mode;


    public OperationFixFailedTask(final com.valritix.mbcphone.paycontrol.transactions.PCOperationFixerCallback operationFixerCallback, final BaseError result, final int mode) {
        this.mode = mode;
        this.handler = operationFixerCallback;
        this.result = result;
    }

    @Override
    public void run() {
        // Both branches make the same call, so mode does not change what is reported.
        // BatchResultCollector passes 0 and BatchMerger passes 1.
        switch (this.mode) {
            case 0:
                handler.onOperationFixFailed(result);
                break;
            default:
                handler.onOperationFixFailed(result);
                break;
        }
    }
}
