/*
 * Hands the value of a labelled result to a handler, either as a transaction id list through
 * onTransactionIds or as an error through onTransactionIdsError. TaskResultHandler creates it with
 * action 0 or 2 for failures and 1 or 3 for successes.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;
import com.altatro.paycontrol.sdk.LabeledValue;

/**
 * Delivers a labelled result to the handler; actions 0 and 2 expect a RenneTiaError value, 1 and the
 * rest a String array.
 */
public final class ResultDispatchTask implements Runnable {

    public final int action;
    public final com.google.android.gms.gcm.MultiRoleHolder handler;
    public final LabeledValue result;

    public ResultDispatchTask(com.google.android.gms.gcm.MultiRoleHolder handler, LabeledValue result, int action) {
        this.action = action;
        this.handler = handler;
        this.result = result;
    }

    @Override
    public final void run() {
        String[] s;
        switch (action) {
            case 0:
                RenneTiaError r0 = (RenneTiaError) result.getValue();
                handler.onTransactionIdsError(r0);
                break;
            case 1:
                // The cast throws ClassCastException if a successful response carries anything
                // other than a String array.
                s = (String[]) result.getValue();
                handler.onTransactionIds(s);
                break;
            case 2:
                RenneTiaError r = (RenneTiaError) result.getValue();
                handler.onTransactionIdsError(r);
                break;
            default:
                s = (String[]) result.getValue();
                handler.onTransactionIds(s);
                break;
        }
    }
}
