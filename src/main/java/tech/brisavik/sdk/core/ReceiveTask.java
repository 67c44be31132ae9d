/*
 * Lets a decline response be delivered later as a Runnable, holding the target and the
 * ErrorResponse given at construction.
 */
package tech.brisavik.sdk.core;

/**
 * Runnable that passes an ErrorResponse to its target; every selector calls onDeclineResponse in the same way.
 */
public final class ReceiveTask
implements Runnable {
    public final int selector;
    public final com.google.firebase.messaging.MultiRoleBinding target;
    public final ErrorResponse response;

    /**
     * Nothing is validated; a null response is passed on unchanged to onDeclineResponse.
     */
    public ReceiveTask(com.google.firebase.messaging.MultiRoleBinding screenLock, ErrorResponse serverError, int selector) {
        this.selector = selector;
        this.target = screenLock;
        this.response = serverError;
    }

    @Override
    public final void run() {
        // The four branches are identical, so any selector value, negative ones included, yields
        // the same single call.
        switch (this.selector) {
            default: {
                this.target.onDeclineResponse(this.response);
                break;
            }
            case 0: {
                this.target.onDeclineResponse(this.response);
                break;
            }
            case 1: {
                this.target.onDeclineResponse(this.response);
                break;
            }
            case 2: {
                this.target.onDeclineResponse(this.response);
            }
        }
    }
}
