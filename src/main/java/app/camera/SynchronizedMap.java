/*
 * Wraps a ConfirmClickListener so that its clear runs under this object's lock and only while the
 * dirty flag is set; clear on the wrapper goes through clearIfDirty.
 */
package app.camera;

import n.ConfirmClickListener;

public final class SynchronizedMap implements ConfirmClickListener {
    public final Object lock;
    public final ConfirmClickListener delegate;
    public boolean dirty;

    public SynchronizedMap(ConfirmClickListener delegate) {
        this.delegate = delegate;
        this.lock = new Object();
    }

    public final void clearIfDirty() {
        synchronized (lock) {
            if (dirty) {
                ConfirmClickListener delegate = this.delegate;
                if (delegate != null) {
                    delegate.clear();
                }
            }
            // The flag is reset even when no delegate is set.
            dirty = false;
        }
    }

    public final void awaitIdle() {
        // The empty block makes the caller wait until any thread inside clearIfDirty releases the
        // lock.
        synchronized (lock) {
        }
    }

    @Override
    public final void clear() {
        clearIfDirty();
    }
}
