/*
 * Hands a Transaction to a CallbackRelay's handleTransaction as a runnable task. Both action
 * values do the same thing. DeviceKeyHandler passes 0 or 1 by its own variant, and with 1 the
 * transaction already has dataType set.
 */
package tech.brisavik.sdk.core;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;

public final class UpdateTask implements Runnable {

    public final int action;
    public final CallbackRelay handler;
    public final Transaction result;

    public UpdateTask(CallbackRelay handler, Transaction result, int action) {
        this.action = action;
        this.handler = handler;
        this.result = result;
    }

    @Override
    public final void run() {
        CallbackRelay r;

        switch (action) {
            case 0:
                 r = handler;
                 r.handleTransaction(result);
                 break;
            default:
                r = handler;
                r.handleTransaction(result);
                break;
        }
    }
}
