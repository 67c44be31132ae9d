/*
 * Defers a fixed RenneTiaError report to a BatchMerger through onComplete, choosing the code from
 * the selector when run: 0 gives 7 and 1 gives 4.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

public final class EventTask
implements Runnable {
    public final int selector;
    public final BatchMerger owner;

    public EventTask(BatchMerger batchMerger, int selector) {
        this.selector = selector;
        this.owner = batchMerger;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            // Any selector besides 0 and 1 falls here, so for example selector 2 or -1 reports
            // code 9.
            default: {
                RenneTiaError opError = new RenneTiaError(9);
                this.owner.onComplete(opError);
                break;
            }
            case 0: {
                RenneTiaError opError = new RenneTiaError(7);
                this.owner.onComplete(opError);
                break;
            }
            case 1: {
                RenneTiaError opError = new RenneTiaError(4);
                this.owner.onComplete(opError);
            }
        }
    }
}
