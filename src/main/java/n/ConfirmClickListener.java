package n;

/**
 * Something that holds state which can be dropped; SynchronizedMap forwards clear() to its
 * delegate under a lock.
 */
public interface ConfirmClickListener {
    void clear();
}
