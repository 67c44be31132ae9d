/*
 * Runnable that reports a stored RenneTiaError to a listener's onTransactionIdsError, so the
 * report can run on another thread.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

public final class ResponseTask implements Runnable {
    public final com.google.android.gms.gcm.MultiRoleHolder listener;
    public final RenneTiaError result;
    public final int taskId;

    public ResponseTask(com.google.android.gms.gcm.MultiRoleHolder listener, RenneTiaError renneTiaError, int i) {
        this.taskId = i;
        this.listener = listener;
        this.result = renneTiaError;
    }

    @Override
    public final void run() {
        // taskId selects nothing here: both branches make the same onTransactionIdsError call with
        // the stored error.
        switch (this.taskId) {
            case 0:
                this.listener.onTransactionIdsError(this.result);
                return;
            default:
                this.listener.onTransactionIdsError(this.result);
                return;
        }
    }
}
