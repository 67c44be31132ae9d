/*
 * Runnable that reports to a PendingUserRequest by operationType. Type 1 calls onHealthCheckFailed
 * with RenneTiaError(1), and type 2 with RenneTiaError(3). Type 0 and every other type only check
 * that target is non-null.
 */
package tech.brisavik.sdk.core;

import androidx.camera.core.impl.PendingUserRequest;
import app.rennetia.error.RenneTiaError;

public final class ActivationTask implements Runnable {
    public final PendingUserRequest target;
    public final int operationType;

    /**
     * Fixes the type at 3, which runs the default branch, so this form never calls
     * onHealthCheckFailed.
     */
    public ActivationTask(PendingUserRequest target, ThreadWrapper worker) {
        this.operationType = 3;
        this.target = target;
    }

    public ActivationTask(PendingUserRequest target, int operationType) {
        this.operationType = operationType;
        this.target = target;
    }

    @Override
    public void run() {
        RenneTiaError error;
        switch(this.operationType) {
            case 0:
                PendingUserRequest target = this.target;
                // getClass here serves only to throw NullPointerException when target is null.
                target.getClass();
                return;
            case 1:
                target = this.target;
                error = new RenneTiaError(1);
                target.onHealthCheckFailed(error);
                return;
            case 2:
                target = this.target;
                error = new RenneTiaError(3);
                target.onHealthCheckFailed(error);
                return;
            default:
                target = this.target;
                target.getClass();
                return;
        }
    }
}
