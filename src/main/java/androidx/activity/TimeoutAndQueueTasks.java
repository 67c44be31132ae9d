package androidx.activity;

import android.util.Log;

import app.concurrent.SequentialExecutor;
import app.concurrent.SequentialState;

import com.valritix.mbcphone.ms.location.GoogleApiLocationProvider;
import com.valritix.mbcphone.toolset.location.DefaultLocationProvider;

/**
 * Tasks by kind: 7 and 12 end a single location request that got no fix in time (Google API and
 * platform providers), 14 drains the queue of a SequentialExecutor.
 */
public final class TimeoutAndQueueTasks implements Runnable {

    public final Object target;
    public final int kind;

    public TimeoutAndQueueTasks(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                GoogleApiLocationProvider.onRequestTimeout((GoogleApiLocationProvider) target);
                return;
            case 12:
                DefaultLocationProvider.onRequestTimeout((DefaultLocationProvider) target);
                return;
            default:
                SequentialExecutor executor = (SequentialExecutor) target;
                try {
                    workOnQueue(executor);
                } catch (Error e) {
                    synchronized (executor.queue) {
                        executor.state = SequentialState.IDLE;
                    }
                    throw e;
                }
        }
    }

    /**
     * Runs the queued tasks one after another until the queue is empty. A run that finds another
     * one already working leaves at once.
     */
    private static void workOnQueue(SequentialExecutor executor) {
        boolean interruptedDuringTasks = false;
        boolean hasSetRunning = false;
        try {
            while (true) {
                Runnable task;
                synchronized (executor.queue) {
                    if (!hasSetRunning) {
                        if (executor.state == SequentialState.RUNNING) {
                            return;
                        }
                        // A new generation tells execute() that the QUEUING it saw is over.
                        executor.generation++;
                        executor.state = SequentialState.RUNNING;
                        hasSetRunning = true;
                    }
                    task = (Runnable) executor.queue.poll();
                    if (task == null) {
                        executor.state = SequentialState.IDLE;
                        return;
                    }
                }
                // The interrupt flag is cleared for each task and restored when the run ends.
                interruptedDuringTasks |= Thread.interrupted();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e("SequentialExecutor", "Exception while executing runnable " + task, e);
                }
            }
        } finally {
            if (interruptedDuringTasks) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
