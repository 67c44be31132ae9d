/*
 * Defers passing a stored RenneTiaError to a ResultLatchHandler's handleResult; the default and
 * case 0 branches make the same call, so any selector gives one identical report.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

public final class LatchErrorTask
implements Runnable {
    public final int selector;
    public final ResultLatchHandler callback;
    public final RenneTiaError result;

    /**
     * Nothing is checked here; a null handler only fails later, inside run.
     */
    public LatchErrorTask(ResultLatchHandler action, RenneTiaError result2, int selector) {
        this.selector = selector;
        this.callback = action;
        this.result = result2;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            default: {
                this.callback.handleResult(this.result);
                break;
            }
            case 0: {
                this.callback.handleResult(this.result);
            }
        }
    }
}
