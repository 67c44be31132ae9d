/*
 * Runs tasks in one of two modes. Mode 0, from the no-argument constructor, uses its own
 * single-thread executor. Mode 1 uses a supplied ExecutorService and wraps each task in
 * WrappedRunnable first. defaultInstance is a shared volatile slot.
 */
package app.concurrent;

import app.tasks.WrappedRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//Обёртка: собственный однопоточный исполнитель (режим 0) либо переданный ExecutorService (режим 1)
public final class ExecutorWrapper implements Executor {
    public final int mode;

    public ExecutorWrapper(ExecutorService delegate) {
        this.mode = 1;
        this.delegate = delegate;
    }

    @Override
    public final void execute(Runnable task) {
        // Any mode other than 0 takes the wrapping branch.
        switch (mode) {
            case 0:
                delegate.execute(task);
                return;
            default:
                delegate.execute(new WrappedRunnable(task, 2));
                return;
        }
    }

    public final ExecutorService delegate;

    public ExecutorWrapper() {
        this.mode = 0;
        this.delegate = Executors.newSingleThreadExecutor(new com.bumptech.glide.load.engine.BackgroundThreadFactory(1));
    }

    public static volatile ExecutorWrapper defaultInstance;
}
