package com.valritix.mbcphone.toolset;

/**
 * A task for posting values to target handler.
 */
public final class RequestDispatchTask implements Runnable {

    /**
     * The parent poster containing this task.
     */
    public final DelayedValuePoster owner;

    /**
     * The reference is made to perform validation.
     */
    public final long token;

    /**
     * The value which must be handled
     */
    public final Object payload;


    public RequestDispatchTask(final DelayedValuePoster owner, final long token, final Object payload) {
        this.owner = owner;
        this.token = token;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Only the most recently posted task is delivered; a task whose token no longer matches
        // lastPostTime does nothing.
        if (this.token == this.owner.lastPostTime) {
            final DelayedValuePoster poster = this.owner;
            final Object value = this.payload;
            // The handler runs while holding the poster's lock, and pendingValue is cleared only
            // after it returns.
            synchronized (poster) {
                poster.target.handleRequest(value);
                synchronized (poster) {
                    poster.pendingValue = null;
                }
            }
        }
    }
}
