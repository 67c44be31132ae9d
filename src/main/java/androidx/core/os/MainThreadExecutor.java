package androidx.core.os;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor of kind 2: runs each task on the main thread.
 */
public final class MainThreadExecutor implements Executor {

    public final int kind;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
