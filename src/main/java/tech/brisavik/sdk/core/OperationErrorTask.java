/*
 * Bundles a deferred result report for a handlers.OperationCallback as a Runnable; the branch is
 * picked by a selector that is either given at construction or fixed to 3 by the second
 * constructor.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

/**
 * Runnable that reports a result to a handlers.OperationCallback by selector; selectors 3 and 4 report
 * nothing.
 */
public final class OperationErrorTask
implements Runnable {
    public final int selector;
    public final handlers.OperationCallback owner;

    public OperationErrorTask(handlers.OperationCallback resultCallback, int selector) {
        this.selector = selector;
        this.owner = resultCallback;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: {
                RenneTiaError opError = new RenneTiaError(7);
                this.owner.onResult(opError);
                break;
            }
            case 1: {
                RenneTiaError opError = new RenneTiaError(3);
                this.owner.onResult(opError);
                break;
            }
            case 2: {
                RenneTiaError opError = new RenneTiaError(4);
                this.owner.onResult(opError);
                break;
            }
            case 3: {
                // These branches only call getClass on owner, which throws NullPointerException
                // when owner is null and otherwise reports nothing.
                this.owner.getClass();
                break;
            }
            case 4: {
                this.owner.getClass();
                break;
            }
            // Selectors above 4 or below 0 report 3, the same as selector 1.
            default: {
                RenneTiaError opError = new RenneTiaError(3);
                this.owner.onResult(opError);
            }
        }
    }

    /**
     * marker is not stored; this form always builds a task whose run reports nothing.
     */
    public OperationErrorTask(handlers.OperationCallback resultCallback, ThreadWrapper marker) {
        this.selector = 3;
        this.owner = resultCallback;
    }
}
