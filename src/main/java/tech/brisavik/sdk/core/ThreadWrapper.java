/*
 * Pairs a thread with an operation tag, starts the thread on demand and describes both in
 * toString.
 */
package tech.brisavik.sdk.core;

public final class ThreadWrapper {
    public Thread thread;
    public OperationCode tag;

    /**
     * A live thread is left running and is not started again.
     */
    public final void ensureStarted() {
        OperationCode operationCode = this.tag;
        Thread thread = this.thread;
        if (thread == null || !thread.isAlive()) {
            operationCode.name();
            thread = this.thread;
            thread.getId();
            thread.start();
        } else {
            operationCode.name();
            thread.getId();
        }
    }

    @Override
    public final String toString() {
        Thread thread = this.thread;
        String threadState = thread == null ? null : new StringBuilder().append(thread.getId()).append("/").append(thread.isAlive() ? "alive" : "dead").toString();
        OperationCode operationCode = this.tag;
        String tagName = null;
        if (operationCode != null) {
            tagName = operationCode.name();
        }
        return new StringBuilder("thread = ").append(threadState).append("; tag = ").append(tagName).toString();
    }
}
