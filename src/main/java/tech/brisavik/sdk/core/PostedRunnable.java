package tech.brisavik.sdk.core;

/**
 * A runnable posted under a name of its own that runs the SDK's runnable it was given; the names
 * the SDK's classes post their callbacks by extend it.
 */
abstract class PostedRunnable implements Runnable {
    private final Runnable runnable;

    PostedRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.run();
    }
}
