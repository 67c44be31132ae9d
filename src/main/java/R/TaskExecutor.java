package R;

import java.util.concurrent.Executor;

/**
 * Executor for task continuations. Kind 0 runs each command at once on the thread that hands it
 * over, so a continuation runs where the task completes.
 */
public final class TaskExecutor implements Executor {
    public final int kind;

    public TaskExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
