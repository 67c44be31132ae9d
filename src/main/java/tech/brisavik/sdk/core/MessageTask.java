/*
 * Lets a confirmation response be delivered later as a Runnable, carrying the target and the
 * message fixed at construction.
 */
package tech.brisavik.sdk.core;

/**
 * Runnable that passes a stored AutoSignResponse to its target; all selector values call onConfirmResponse in the
 * same way.
 */
public final class MessageTask
implements Runnable {
    public final int selector;
    public final com.google.firebase.messaging.MultiRoleBinding target;
    public final AutoSignResponse message;

    /**
     * Both values are stored unchecked; a null target only fails when run calls onConfirmResponse,
     * and a null message is passed on as is.
     */
    public MessageTask(com.google.firebase.messaging.MultiRoleBinding screenLock, AutoSignResponse autoSignResponse, int selector) {
        this.selector = selector;
        this.target = screenLock;
        this.message = autoSignResponse;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            default: {
                this.target.onConfirmResponse(this.message);
                break;
            }
            case 0: {
                this.target.onConfirmResponse(this.message);
                break;
            }
            case 1: {
                this.target.onConfirmResponse(this.message);
            }
        }
    }
}
