/*
 * Runnable that finishes a step for a ResponseHandler. Mode 0 forwards a network error. Any other
 * mode stores the String result on the session as its recovery code, then either creates an
 * operation through the interaction manager or, when the session has no login, posts a callback
 * right away. Both paths report through a CallbackRelay built on the handler with 3.
 */
package tech.brisavik.sdk.core;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.altatro.paycontrol.sdk.LabeledValue;

import app.rennetia.error.RenneTiaError;

public final class StartInteractionRunnable implements Runnable {
    public final ResponseHandler context;
    public final LabeledValue result;
    public final int mode;

    public StartInteractionRunnable(ResponseHandler target, LabeledValue result_value, int mode) {
        this.mode = mode;
        context = target;
        result = result_value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                    // Throws ClassCastException unless the labeled value holds a RenneTiaError.
                    RenneTiaError response = (RenneTiaError) result.getValue();
                    context.handleNetError(response);
                }
                break;
            default: {
                    // Throws ClassCastException unless the labeled value holds a String.
                    String response = (String) result.getValue();
                    PcUser session = context.session;
                    session.recoveryCode = response;
                    PaymentProcessor worker = PCSDK.getInstance().interactionManager;
                    CallbackRelay operation = new CallbackRelay(context, 3);
                    itemBatch(worker, session, operation);
                    break;
                }
        }
    }

    // Без логина операция не создаётся, сразу вызывается обратный вызов
    private void itemBatch(PaymentProcessor worker, PcUser session, CallbackRelay operation) {
        // A null or empty login skips the worker: ClientTask mode 1 is posted instead.
        if (session.login == null || session.login.isEmpty()) {
            Runnable callbackTask = new ClientTask(operation, 1);

            PCSDK.runCallback(callbackTask);
            return;
        }
        // The handler passed on carries the worker, session, the context's transactionId, the
        // relay and 7.
        worker.createOperation(session, new PaymentTaskHandler(worker, session, context.transactionId, operation, 7));
    }
}
